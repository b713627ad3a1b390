package ads;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener;

/** Kind 5: interaction listener of a Pangle native ad bound by AppUtils.bindNativeAd; no action. */
public final class ClickListener implements PAGNativeAdInteractionListener {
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
