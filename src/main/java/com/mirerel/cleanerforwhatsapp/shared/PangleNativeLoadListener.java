/*
 * Receives a Pangle native ad load result and either renders the ad or runs the fallback task. On
 * load it checks that the context is alive and inflates the layout for its variant, using the
 * container as parent without attaching. It then binds the ad through PremiumHelper.bindNativeAd
 * and passes the bound view to renderCallback.onRendered. A load error runs the fallback directly.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener;
import com.mirerel.cleanerforwhatsapp.R;

/**
 * Inflates and binds a loaded Pangle native ad, running the fallback when it can't be shown.
 */
public final class PangleNativeLoadListener implements PAGNativeAdLoadListener {

    /**
     * Variant 0 inflates layout_native_only_premium and binds with flag false. Any other value
     * takes the normal branch: layout_home_native_new with flag true.
     */
    static final int VARIANT_PREMIUM_ONLY = 0;
    static final int VARIANT_NORMAL = 1;

    public final int variant;
    public final NativeAdLoadTask fallback;
    public final android.content.Context context;
    public final FrameLayout container;
    public final androidx.media3.common.o_2 renderCallback;

    public PangleNativeLoadListener(NativeAdLoadTask fallback, android.content.Context context,
                             FrameLayout container, androidx.media3.common.o_2 renderCallback, int variant) { this.variant = variant;
        this.fallback = fallback;
        this.context = context;
        this.container = container;
        this.renderCallback = renderCallback;
    }

    @Override
    public void onError(int code, String message) {
        // Both variants handle a load error the same way, by running the fallback.
        if (variant == VARIANT_PREMIUM_ONLY) {
            fallback.run();
        } else {
            fallback.run();
        }
    }

    @Override
    public void onAdLoaded(@NonNull PAGNativeAd nativeAd) {
        if (variant == VARIANT_PREMIUM_ONLY) {
            // A dead context, or a false return from bindNativeAd, runs the fallback and nothing
            // is rendered.
            if (!PremiumHelper.isContextAlive(context)) {
                fallback.run();
                return;
            }
            android.view.LayoutInflater inflater = android.view.LayoutInflater.from(context);
            // attachToRoot is false, so the view reaches the caller only through onRendered.
            ViewGroup adView = (ViewGroup) inflater.inflate(R.layout.layout_native_only_premium, container, false);
            if (!PremiumHelper.bindNativeAd(context, nativeAd, adView, false)) {
                fallback.run();
                return;
            }
            renderCallback.onRendered(adView);
        } else {
            if (!PremiumHelper.isContextAlive(context)) {
                fallback.run();
                return;
            }
            ViewGroup adView = (ViewGroup) android.view.LayoutInflater.from(context).inflate(R.layout.layout_home_native_new, container, false);
            if (!PremiumHelper.bindNativeAd(context, nativeAd, adView, true)) {
                fallback.run();
                return;
            }
            renderCallback.onRendered(adView);
        }
    }
}
