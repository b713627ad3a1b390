/*
 * Checks PAGSdk.isInitSuccess when the task runs, not when it is built. If the SDK is not ready,
 * the fallback runs inline and the method stops. Otherwise a single native request is issued, and
 * its listener, PangleNativeViewBinder, receives the fallback, activity, container, URL consumer
 * and renderCallback. Binding, rendering and any later fallback happen from that listener.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest;

/**
 * Kind 3: NativeAdWaterfall's Pangle step for the viewer
 * (SLIDER). Once the Pangle SDK is up it requests a native ad bound by PangleNativeViewBinder;
 * without the SDK the fallback runs.
 */
public final class PangleSliderAdLoader implements Runnable {
    public final Activity activity;
    public final FrameLayout container;
    public final NativeAdLoadTask fallback;
    public final androidx.media3.common.o_2 renderCallback;
    public final NativeAdCallback urlConsumer;
    public final int kind;

    public PangleSliderAdLoader(Activity activity, FrameLayout container, NativeAdLoadTask fallback,
                                androidx.media3.common.o_2 renderCallback, NativeAdCallback urlConsumer, int kind) {
        this.activity = activity;
        this.container = container;
        this.fallback = fallback;
        this.renderCallback = renderCallback;
        this.urlConsumer = urlConsumer;
        this.kind = kind;
    }

    @Override
    public void run() {
        // When the SDK is not ready, the fallback runs on the calling thread at once.
        if (!PAGSdk.isInitSuccess()) {
            fallback.run();
            return;
        }
        PAGNativeAd.loadAd("YOUR_PANGLE_SLIDER_PLACEMENT_ID", new PAGNativeRequest(),
                new PangleNativeViewBinder(fallback, activity, container, urlConsumer, renderCallback));
    }
}
