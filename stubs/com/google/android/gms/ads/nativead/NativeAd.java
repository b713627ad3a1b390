/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): not served (23.0.0
 * and 23.6.0 are on neither Maven Central nor Google's repository), and the real SDK needs Play
 * services to start. Only the members the app calls. Every load ends in no fill: the failure
 * callback runs on the main thread.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

/** A loaded native ad; loads never fill, so no instance is ever handed out. */
public abstract class NativeAd {
    public abstract String getHeadline();
    public abstract String getBody();
    public abstract String getCallToAction();
    public abstract String getAdvertiser();
    public abstract Image getIcon();
    public abstract ResponseInfo getResponseInfo();
    public abstract void setOnPaidEventListener(OnPaidEventListener listener);
    public abstract void destroy();

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
