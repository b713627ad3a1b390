/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): not served (23.0.0
 * and 23.6.0 are on neither Maven Central nor Google's repository), and the real SDK needs Play
 * services to start. Only the members the app calls. Every load ends in no fill: the failure
 * callback runs on the main thread.
 */
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }

    /**
     * Always null in this stub, whereas the real error can carry the failed load's response info.
     */
    public ResponseInfo getResponseInfo() { return null; }
}
