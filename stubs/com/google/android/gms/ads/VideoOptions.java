/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): not served (23.0.0
 * and 23.6.0 are on neither Maven Central nor Google's repository), and the real SDK needs Play
 * services to start. Only the members the app calls. Every load ends in no fill: the failure
 * callback runs on the main thread.
 */
package com.google.android.gms.ads;

public final class VideoOptions {
    public final boolean startMuted;

    VideoOptions(boolean startMuted) { this.startMuted = startMuted; }

    public static final class Builder {
        private boolean startMuted = true;
        public Builder setStartMuted(boolean startMuted) { this.startMuted = startMuted; return this; }
        public VideoOptions build() { return new VideoOptions(startMuted); }
    }
}
