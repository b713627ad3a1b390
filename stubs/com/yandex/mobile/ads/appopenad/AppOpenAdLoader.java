/*
 * Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads): not served on Maven
 * Central, and ad services are not rebuilt. Only the members the app calls, in the form it calls
 * them. Every load ends in no fill: onAdFailedToLoad runs on the main thread.
 */
package com.yandex.mobile.ads.appopenad;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequest;

public final class AppOpenAdLoader {
    public AppOpenAdLoader(Context context) {}

    public void loadAd(AdRequest request, AppOpenAdLoadListener listener) {
        // The request is ignored; the SDK may call onAdLoaded, this never does.
        AdRequest.postNoFill(listener::onAdFailedToLoad);
    }
}
