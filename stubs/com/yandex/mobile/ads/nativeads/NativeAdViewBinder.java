/*
 * Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads): not served on Maven
 * Central, and ad services are not rebuilt. Only the members the app calls, in the form it calls
 * them. Every load ends in no fill: onAdFailedToLoad runs on the main thread.
 */
package com.yandex.mobile.ads.nativeads;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/** The asset views of a native ad layout, by asset name. */
public final class NativeAdViewBinder {
    public final NativeAdView nativeAdView;
    public final Map<String, View> assetViews;

    NativeAdViewBinder(NativeAdView nativeAdView, Map<String, View> assetViews) {
        this.nativeAdView = nativeAdView;
        this.assetViews = assetViews;
    }

    public static final class Builder {
        private final NativeAdView nativeAdView;
        private final Map<String, View> views = new HashMap<>();

        public Builder(NativeAdView nativeAdView) { this.nativeAdView = nativeAdView; }

        private Builder put(String name, View view) { views.put(name, view); return this; }
        public Builder setTitleView(View v) { return put("title", v); }
        public Builder setBodyView(View v) { return put("body", v); }
        public Builder setCallToActionView(View v) { return put("call_to_action", v); }
        public Builder setIconView(View v) { return put("icon", v); }
        public Builder setMediaView(View v) { return put("media", v); }
        public Builder setSponsoredView(View v) { return put("sponsored", v); }
        public Builder setFeedbackView(View v) { return put("feedback", v); }
        public Builder setDomainView(View v) { return put("domain", v); }
        public Builder setWarningView(View v) { return put("warning", v); }
        public NativeAdViewBinder build() { return new NativeAdViewBinder(nativeAdView, views); }
    }
}
