/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): not served (23.0.0
 * and 23.6.0 are on neither Maven Central nor Google's repository), and the real SDK needs Play
 * services to start. Only the members the app calls. Every load ends in no fill: the failure
 * callback runs on the main thread.
 */
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public final class NativeAdOptions {
    /**
     * Exposed as a public field here; the library class gives it through getVideoOptions().
     */
    public final VideoOptions videoOptions;

    NativeAdOptions(VideoOptions videoOptions) { this.videoOptions = videoOptions; }

    public static final class Builder {
        private VideoOptions videoOptions;
        public Builder setVideoOptions(VideoOptions options) { this.videoOptions = options; return this; }
        public NativeAdOptions build() { return new NativeAdOptions(videoOptions); }
    }
}
