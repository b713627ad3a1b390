/*
 * Stand-in for Unity LevelPlay / ironSource mediation (com.unity3d.ads-mediation:mediation-sdk):
 * not served on Maven Central, and ad services are not rebuilt. Only the members the app calls.
 * Init succeeds; every load ends in no fill: onAdLoadFailed runs on the main thread.
 */
package com.unity3d.mediation.rewarded;

import android.app.Activity;

import com.unity3d.mediation.LevelPlayAdError;

/** Rewarded ad; loads never fill, so it is never ready. */
public final class LevelPlayRewardedAd {
    private final String adUnitId;
    private LevelPlayRewardedAdListener listener;

    public LevelPlayRewardedAd(String adUnitId) { this.adUnitId = adUnitId; }

    public void setListener(LevelPlayRewardedAdListener listener) { this.listener = listener; }

    public void loadAd() {
        if (listener != null) LevelPlayAdError.postNoFill(adUnitId, listener::onAdLoadFailed);
    }

    public boolean isAdReady() { return false; }

    /**
     * Does nothing and never calls onAdRewarded; the SDK shows a loaded ad and grants its reward.
     */
    public void showAd(Activity activity) {}
}
