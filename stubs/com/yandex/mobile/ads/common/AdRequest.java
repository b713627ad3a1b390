/*
 * Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads): not served on Maven
 * Central, and ad services are not rebuilt. Only the members the app calls, in the form it calls
 * them. Every load ends in no fill: onAdFailedToLoad runs on the main thread.
 */
package com.yandex.mobile.ads.common;

import android.os.Handler;
import android.os.Looper;

public final class AdRequest {
    public final String adUnitId;

    AdRequest(String adUnitId) { this.adUnitId = adUnitId; }

    public static final class Builder {
        private final String adUnitId;
        public Builder(String adUnitId) { this.adUnitId = adUnitId; }
        public AdRequest build() { return new AdRequest(adUnitId); }
    }

    /** Posts a load's no-fill answer (the stand-in's own helper). */
    public static void postNoFill(java.util.function.Consumer<AdRequestError> failed) {
        new Handler(Looper.getMainLooper()).post(() -> failed.accept(new AdRequestError("Ad request completed successfully, but there are no ads available.")));
    }
}
