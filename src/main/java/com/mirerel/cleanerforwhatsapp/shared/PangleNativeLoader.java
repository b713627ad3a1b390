/*
 * Starts a Pangle native ad load when run, or runs the fallback task at once if PAGSdk does not
 * report successful initialisation. The load result goes to a new PangleNativeLoadListener that
 * receives the same fallback, context, container and render callback, so a failed load also ends
 * in the fallback. A variant of 0 selects the listener's premium-only layout; any other value
 * selects the normal one.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest;

/**
 * Loads a Pangle native ad, running the fallback when the SDK is not initialised.
 */
public final class PangleNativeLoader implements Runnable {
    public PangleNativeLoader(android.app.Activity activity, FrameLayout adFrame,
                              NativeAdLoadTask fallback, androidx.media3.common.o_2 renderCallback, int variant) { this.variant = variant;
        this.context = activity;
        this.container = adFrame;
        this.fallback = fallback;
        this.renderCallback = renderCallback;
    }

    public final int variant;
    public final android.content.Context context;
    public final FrameLayout container;
    public final NativeAdLoadTask fallback;
    public final androidx.media3.common.o_2 renderCallback;

    @Override
    public void run() {
        // Both branches make the same init check and the same request. They differ only in the
        // listener variant they pass.
        if (variant != 0) {
            if (!PAGSdk.isInitSuccess()) {
                fallback.run();
                return;
            }
            PAGNativeRequest request = new PAGNativeRequest();
            PAGNativeAd.loadAd("YOUR_PANGLE_PLACEMENT_ID",
                request, new PangleNativeLoadListener(fallback, context,
                    container, renderCallback, PangleNativeLoadListener.VARIANT_NORMAL));
            return;
        }
        if (PAGSdk.isInitSuccess()) {
            PAGNativeRequest request = new PAGNativeRequest();
            PAGNativeAd.loadAd("YOUR_PANGLE_PLACEMENT_ID",
                request, new PangleNativeLoadListener(fallback, context,
                    container, renderCallback, PangleNativeLoadListener.VARIANT_PREMIUM_ONLY));
        } else {
            fallback.run();
        }
    }
}
