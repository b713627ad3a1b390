/*
 * Stand-in for the ironSource / LevelPlay native ad API (com.ironsource.mediationsdk): not served
 * on Maven Central, and ad services are not rebuilt. Only the members the app calls. Every load
 * ends in no fill: onAdLoadFailed runs on the main thread.
 */
package com.ironsource.mediationsdk.ads.nativead.interfaces;

import android.graphics.drawable.Drawable;

public interface NativeAdDataInterface {
    final class Image {
        private final Drawable drawable;
        public Image(Drawable drawable) { this.drawable = drawable; }
        public Drawable getDrawable() { return drawable; }
    }
}
