package listeners;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener;

/** Kind 4: interaction listener of the viewer's Pangle native ad (PangleNativeViewBinder); no action. */
public final class ConnectionConfig implements PAGNativeAdInteractionListener {
    public final int kind;

    public ConnectionConfig(int kind) {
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
