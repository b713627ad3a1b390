package com.mirerel.cleanerforwhatsapp.shared;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.mirerel.cleanerforwhatsapp.MultiTaskHandler;

/**
 * AdMob load callback for the app-open ad held by {@link AppOpenAdManager}.
 */
public final class AdmobAppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {

    public final AppOpenAdManager manager;

    public AdmobAppOpenLoadCallback(AppOpenAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        loadAdError.getMessage();
        // The failure hands off to AppInitializer with the manager; the load error itself is not
        // kept.
        AppInitializer.initPangleSdk(manager.app);
        AppInitializer.runWhenReady(new OwnerRunnable(manager, 9));
    }

    @Override
    public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
        // Single-ad policy: new admob ad clears pangle reference.
        manager.pangleAd = null;
        manager.admobAd = appOpenAd;
        // Stamped at load time, not show time, despite the name.
        manager.lastShownMillis = System.currentTimeMillis();
        // Listener for the ad's paid events
        appOpenAd.setOnPaidEventListener(new MultiTaskHandler(5, this, appOpenAd));
        PremiumHelper.logAppOpenLoaded(manager.app, "admob");
    }
}
