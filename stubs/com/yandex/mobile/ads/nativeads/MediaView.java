/*
 * Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads): not served on Maven
 * Central, and ad services are not rebuilt. The media view of a native ad layout.
 */
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * An empty FrameLayout, unlike the SDK's, which shows ad media.
 */
public final class MediaView extends FrameLayout {
    public MediaView(Context context) { super(context); }
    public MediaView(Context context, AttributeSet attrs) { super(context, attrs); }
}
