/*
 * Stand-in for Unity LevelPlay / ironSource mediation (com.unity3d.ads-mediation:mediation-sdk):
 * not served on Maven Central, and ad services are not rebuilt. Only the members the app calls.
 * Init succeeds; every load ends in no fill: onAdLoadFailed runs on the main thread.
 */
package com.unity3d.mediation.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.unity3d.mediation.LevelPlayAdError;

/** A banner view; its loads never fill, so it stays empty. */
public final class LevelPlayBannerAdView extends FrameLayout {
    private final String adUnitId;
    private LevelPlayBannerAdViewListener listener;
    private boolean destroyed;

    public LevelPlayBannerAdView(Context context, String adUnitId) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() { return adUnitId; }
    public void setBannerListener(LevelPlayBannerAdViewListener listener) { this.listener = listener; }

    public void loadAd() {
        // With no listener set, nothing loads here, while the SDK loads the banner anyway.
        if (destroyed || listener == null) return;
        LevelPlayAdError.postNoFill(adUnitId, error -> {
            if (!destroyed && listener != null) listener.onAdLoadFailed(error);
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
