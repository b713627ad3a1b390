/*
 * Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads): not served on Maven
 * Central, and ad services are not rebuilt. Only the members the app calls, in the form it calls
 * them. Every load ends in no fill: onAdFailedToLoad runs on the main thread.
 */
package com.yandex.mobile.ads.appopenad;

import android.app.Activity;

/** Never handed out: loads do not fill. */
public interface AppOpenAd {
    void setAdEventListener(AppOpenAdEventListener listener);
    void show(Activity activity);
}
