package com.mirerel.cleanerforwhatsapp.shared;

import com.mirerel.cleanerforwhatsapp.R;
import com.yandex.mobile.ads.common.AdBindingResult;
import com.yandex.mobile.ads.nativeads.NativeAd;
import com.yandex.mobile.ads.nativeads.NativeAdView;
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder;

/**
 * Utility for binding Yandex native ad SDK assets.
 */
public abstract class NativeAdBinder {

    /**
     * Bind a native ad for a full native ad template (with media and warning views).
     *
     * @param nativeAd   the native ad to bind
     * @param adView     the NativeAdView to bind into
     * @return true if binding succeeded, false if failed
     */
    public static boolean bindFullAd(NativeAd nativeAd, NativeAdView adView) {
        // Full template: binds the media and warning views as well as the basic set. A view id
        // absent from the layout passes null to the builder. Returns false when the SDK reports a
        // binding failure.
        NativeAdViewBinder viewBinder = new NativeAdViewBinder.Builder(adView)
                .setTitleView(adView.findViewById(R.id.ad_title))
                .setBodyView(adView.findViewById(R.id.ad_body))
                .setCallToActionView(adView.findViewById(R.id.ad_call_to_action))
                .setIconView(adView.findViewById(R.id.ad_icon))
                .setMediaView(adView.findViewById(R.id.ad_media))
                .setSponsoredView(adView.findViewById(R.id.ad_sponsored))
                .setFeedbackView(adView.findViewById(R.id.ad_feedback))
                .setDomainView(adView.findViewById(R.id.ad_domain))
                .setWarningView(adView.findViewById(R.id.ad_warning))
                .build();

        AdBindingResult result = nativeAd.bindNativeAd(viewBinder);
        if (result instanceof AdBindingResult.Failure) {
            ((AdBindingResult.Failure) result).getMissingAssetName();
            return false;
        }
        return true;
    }

    /**
     * Bind a native ad for a basic native ad template (no media view).
     *
     * @param nativeAd   the native ad to bind
     * @param adView     the NativeAdView to bind into
     * @return true if binding succeeded, false if failed
     */
    public static boolean bindBasicAd(NativeAd nativeAd, NativeAdView adView) {
        // Basic template: the full set minus the media and warning views, so layouts without those
        // ids can use it. Returns false on a reported binding failure.
        NativeAdViewBinder viewBinder = new NativeAdViewBinder.Builder(adView)
                .setTitleView(adView.findViewById(R.id.ad_title))
                .setBodyView(adView.findViewById(R.id.ad_body))
                .setCallToActionView(adView.findViewById(R.id.ad_call_to_action))
                .setIconView(adView.findViewById(R.id.ad_icon))
                .setSponsoredView(adView.findViewById(R.id.ad_sponsored))
                .setFeedbackView(adView.findViewById(R.id.ad_feedback))
                .setDomainView(adView.findViewById(R.id.ad_domain))
                .build();

        AdBindingResult result = nativeAd.bindNativeAd(viewBinder);
        if (result instanceof AdBindingResult.Failure) {
            ((AdBindingResult.Failure) result).getMissingAssetName();
            return false;
        }
        return true;
    }
}
