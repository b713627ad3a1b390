/*
 * Reacts to the display events of an AdMob app-open ad that belongs to an AppOpenAdManager. After
 * a failure or a dismissal it clears the manager's ad and asks for a new load. It keeps the static
 * isShowing flag and MediaFileFilter's show time and background flag in step, and reports each
 * event to the AdRequestManager singleton.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.os.SystemClock;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class AdmobFullScreenCallback extends FullScreenContentCallback {

    // Holds a reference back to the main manager
    public final AppOpenAdManager manager;

    public AdmobFullScreenCallback(AppOpenAdManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        // Failure follows the same order as dismissal: clear the ad, drop isShowing, report the
        // event, then reload.
        manager.admobAd = null;
        // Static flag update
        AppOpenAdManager.isShowing = false;

        AdRequestManager.getInstance().onAppOpenDisplayFailed();
        // State update and retry
        manager.loadAd();
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        // State updates
        AppOpenAdManager.isShowing = true;
        // elapsedRealtime counts from boot, so wall-clock changes do not shift this stored show
        // time.
        MediaFileFilter.lastShownMillis = SystemClock.elapsedRealtime();
        MediaFileFilter.backgrounded = false;

        AdRequestManager.getInstance().onAppOpenDisplayed();
        // Logging
        AppUtils.logAppOpenShown(this.manager.app, "admob");
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        manager.admobAd = null;
        AppOpenAdManager.isShowing = false;

        AdRequestManager.getInstance().onAppOpenDismissed();
        // State update and retry
        manager.loadAd();
    }

    @Override
    public final void onAdClicked() {
        AppUtils.logAppOpenClicked(this.manager.app, "admob");
    }


}
