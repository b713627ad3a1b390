/*
 * Stand-in for the ironSource / LevelPlay native ad API (com.ironsource.mediationsdk): not served
 * on Maven Central, and ad services are not rebuilt. Only the members the app calls. Every load
 * ends in no fill: onAdLoadFailed runs on the main thread.
 */
package com.ironsource.mediationsdk.ads.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder;
import com.ironsource.mediationsdk.ads.nativead.interfaces.LevelPlayNativeAdListener;
import com.ironsource.mediationsdk.ads.nativead.interfaces.NativeAdDataInterface;
import com.ironsource.mediationsdk.logger.IronSourceError;

/** A native ad request; it never fills, so its assets stay empty. */
public final class LevelPlayNativeAd {
    private LevelPlayNativeAdListener listener;

    LevelPlayNativeAd(LevelPlayNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdLoadFailed(this, new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"));
        });
    }

    public void destroyAd() { listener = null; }

    public String getTitle() { return null; }
    public String getBody() { return null; }
    public String getAdvertiser() { return null; }
    public String getCallToAction() { return null; }
    public NativeAdDataInterface.Image getIcon() { return null; }
    public AdapterNativeAdViewBinder getNativeAdViewBinder() { return null; }

    /** A library case of DispatchTask (an adapter's fill); never reached, since nothing fills. */
    public static void b(LevelPlayNativeAd ad, AdapterNativeAdData data, AdapterNativeAdViewBinder binder,
                         com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo adInfo) {
    }

    public static final class Builder {
        private LevelPlayNativeAdListener listener;

        /**
         * This and withActivity ignore their argument, so the request has no placement or
         * activity, unlike the LevelPlay builder, which uses both for the load.
         */
        public Builder withPlacementName(String placementName) { return this; }
        public Builder withActivity(Activity activity) { return this; }
        public Builder withListener(LevelPlayNativeAdListener listener) { this.listener = listener; return this; }
        public LevelPlayNativeAd build() { return new LevelPlayNativeAd(listener); }
    }
}
