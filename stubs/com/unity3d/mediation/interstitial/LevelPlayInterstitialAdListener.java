/*
 * Stand-in for Unity LevelPlay / ironSource mediation (com.unity3d.ads-mediation:mediation-sdk):
 * not served on Maven Central, and ad services are not rebuilt. Only the members the app calls.
 * Init succeeds; every load ends in no fill: onAdLoadFailed runs on the main thread.
 */
package com.unity3d.mediation.interstitial;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;

public interface LevelPlayInterstitialAdListener {
    void onAdLoaded(LevelPlayAdInfo adInfo);
    void onAdLoadFailed(LevelPlayAdError error);
    default void onAdDisplayed(LevelPlayAdInfo adInfo) {}
    default void onAdDisplayFailed(LevelPlayAdError error, LevelPlayAdInfo adInfo) {}
    default void onAdClicked(LevelPlayAdInfo adInfo) {}
    default void onAdClosed(LevelPlayAdInfo adInfo) {}
}
