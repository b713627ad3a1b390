/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): not served (23.0.0
 * and 23.6.0 are on neither Maven Central nor Google's repository), and the real SDK needs Play
 * services to start. Only the members the app calls. Every load ends in no fill: the failure
 * callback runs on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner view; its loads never fill, so it stays empty. */
public final class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener paidListener;
    private boolean destroyed;

    public AdView(Context context) { super(context); }

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }
    public AdSize getAdSize() { return adSize; }
    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public String getAdUnitId() { return adUnitId; }
    public void setAdListener(AdListener adListener) { this.adListener = adListener; }
    /**
     * Stored but never called, because no ad ever loads here.
     */
    public void setOnPaidEventListener(OnPaidEventListener listener) { this.paidListener = listener; }
    public ResponseInfo getResponseInfo() { return null; }

    public void loadAd(AdRequest request) {
        // With no listener set, or after destroy, the load is dropped silently; otherwise only the
        // no-fill callback follows, never onAdLoaded.
        if (destroyed || adListener == null) return;
        AdRequest.postNoFill(adListener);
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
    }
}
