/*
 * Gives a Pangle native ad an interaction listener whose three callbacks do nothing; the kind only
 * tells its two users apart.
 */
package ads;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener;

/**
 * Interaction listener of a Pangle native ad; no action. Kind 4 is the viewer's ad
 * (PangleNativeViewBinder, under its other name listeners.ViewerAdClickListener), kind 5 an ad
 * bound by AppUtils.bindNativeAd.
 */
public class ClickListener implements PAGNativeAdInteractionListener {
    public final int kind;

    public ClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onAdShowed() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdDismissed() {
    }
}
