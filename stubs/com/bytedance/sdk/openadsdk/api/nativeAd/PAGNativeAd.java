/*
 * Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk): not served on Maven Central, and ad
 * services are not rebuilt. Only the members the app calls. Init succeeds; every load ends in
 * no fill: the listener's onError runs on the main thread.
 */
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

import java.util.List;

/** Native ad; loadAd ends in no fill, so no instance is ever handed out. */
public abstract class PAGNativeAd {
    /**
     * Ignores the placement and the request and always answers no fill, whereas the real SDK can
     * call onAdLoaded.
     */
    public static void loadAd(String placementId, PAGNativeRequest request, PAGNativeAdLoadListener listener) {
        PAGSdk.postNoFill(listener);
    }

    public abstract PAGNativeAdData getNativeAdData();

    public abstract void registerViewForInteraction(ViewGroup container, List<View> clickViews,
            List<View> creativeViews, View dislikeView, PAGNativeAdInteractionListener listener);
}
