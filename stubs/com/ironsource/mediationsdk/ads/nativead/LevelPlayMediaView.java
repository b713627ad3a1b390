/*
 * Stand-in for the ironSource / LevelPlay native ad API (com.ironsource.mediationsdk): not served
 * on Maven Central, and ad services are not rebuilt. Only the members the app calls. Every load
 * ends in no fill: onAdLoadFailed runs on the main thread.
 */
package com.ironsource.mediationsdk.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class LevelPlayMediaView extends FrameLayout {
    public LevelPlayMediaView(Context context) { super(context); }
    public LevelPlayMediaView(Context context, AttributeSet attrs) { super(context, attrs); }
}
