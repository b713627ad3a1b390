/*
 * Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads): not served on Maven
 * Central, and ad services are not rebuilt. Only the members the app calls, in the form it calls
 * them. Every load ends in no fill: onAdFailedToLoad runs on the main thread.
 */
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) { super(context); }
    public NativeAdView(Context context, AttributeSet attrs) { super(context, attrs); }
}
