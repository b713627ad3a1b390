/*
 * Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk): not served on Maven Central, and ad
 * services are not rebuilt. Only the members the app calls. Init succeeds; every load ends in
 * no fill: the listener's onError runs on the main thread.
 */
package com.bytedance.sdk.openadsdk.api.open;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

/** App-open ad; loadAd ends in no fill, so no instance is ever handed out. */
public abstract class PAGAppOpenAd {
    /**
     * Ignores the placement and the request and always answers no fill, whereas the real SDK can
     * call onAdLoaded.
     */
    public static void loadAd(String placementId, PAGAppOpenRequest request, PAGAppOpenAdLoadListener listener) {
        PAGSdk.postNoFill(listener);
    }

    public abstract void setAdInteractionListener(PAGAppOpenAdInteractionListener listener);
    public abstract void show(Activity activity);
}
