/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): not served (23.0.0
 * and 23.6.0 are on neither Maven Central nor Google's repository), and the real SDK needs Play
 * services to start. Only the members the app calls. Every load ends in no fill: the failure
 * callback runs on the main thread.
 */
package com.google.android.gms.ads;

public class AdRequest {
    protected AdRequest() {}

    public static final class Builder {
        public AdRequest build() { return new AdRequest(); }
    }

    /** Posts the no-fill answer of a load to the main thread (not an SDK member: the stand-in's own). */
    public static void postNoFill(final AdLoadCallback<?> callback) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(noFill()));
    }

    public static void postNoFill(final AdListener listener) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(noFill()));
    }

    private static LoadAdError noFill() {
        return new LoadAdError("No fill.");
    }
}
