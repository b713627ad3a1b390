/*
 * Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads): not served on Maven
 * Central, and ad services are not rebuilt. Only the members the app calls, in the form it calls
 * them. Every load ends in no fill: onAdFailedToLoad runs on the main thread.
 */
package com.yandex.mobile.ads.appopenad;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.ImpressionData;

public interface AppOpenAdEventListener {
    void onAdShown();
    void onAdFailedToShow(AdError adError);
    void onAdDismissed();
    void onAdClicked();
    void onAdImpression(ImpressionData impressionData);
}
