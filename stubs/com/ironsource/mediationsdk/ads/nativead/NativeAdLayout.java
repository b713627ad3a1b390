/*
 * Stand-in for the ironSource / LevelPlay native ad API (com.ironsource.mediationsdk): not served
 * on Maven Central, and ad services are not rebuilt. Only the members the app calls. Every load
 * ends in no fill: onAdLoadFailed runs on the main thread.
 */
package com.ironsource.mediationsdk.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Root of a LevelPlay native layout: it holds the asset views. */
public final class NativeAdLayout extends FrameLayout {
    private View titleView, bodyView, iconView, callToActionView, advertiserView;
    private LevelPlayMediaView mediaView;

    public NativeAdLayout(Context context) { super(context); }
    public NativeAdLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setTitleView(View v) { titleView = v; }
    public void setBodyView(View v) { bodyView = v; }
    public void setIconView(View v) { iconView = v; }
    public void setCallToActionView(View v) { callToActionView = v; }
    public void setAdvertiserView(View v) { advertiserView = v; }
    public void setMediaView(LevelPlayMediaView v) { mediaView = v; }
    /**
     * Empty here; in LevelPlay it binds the stored asset views to the ad for click and impression
     * tracking.
     */
    public void registerNativeAdViews(LevelPlayNativeAd ad) {}
}
