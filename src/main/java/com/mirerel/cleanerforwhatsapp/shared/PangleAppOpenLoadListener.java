/*
 * Receives Pangle app-open load results for an AppOpenAdManager. A loaded ad replaces any held
 * AdMob ad, so the manager keeps one ad. It also stamps lastShownMillis with the current time and
 * passes "pangle" to PremiumHelper.logAppOpenLoaded. An error leaves the manager unchanged.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener;

public final class PangleAppOpenLoadListener implements PAGAppOpenAdLoadListener {

    public final AppOpenAdManager manager;

    public PangleAppOpenLoadListener(AppOpenAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onError(int code, String message) {
    }

    @Override
    public void onAdLoaded(@NonNull PAGAppOpenAd pagAppOpenAd) {
        AppOpenAdManager mgr = manager;
        // Single-ad policy: new pangle ad clears admob reference.
        mgr.admobAd = null;
        mgr.pangleAd = pagAppOpenAd;
        mgr.lastShownMillis = System.currentTimeMillis();
        PremiumHelper.logAppOpenLoaded(mgr.app, "pangle");
    }
}
