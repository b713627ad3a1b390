/*
 * Handles the result of one Google Mobile Ads banner load. On failure it empties the caller's
 * shared one-slot AdView holder, tells the AdCallback the banner failed and destroys the view. On
 * success it shows the view and reports the banner's height in pixels to the callback. For the
 * "Main" placement, while the owner's hideMainContainer flag is set, the container is hidden
 * instead of shown.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public final class BannerAdLoadListener extends AdListener {
    public final AdHostActivity owner;
    public final String placement;
    public final AdView adView;
    public final LinearLayout container;
    public final AdCallback callback;
    /**
     * One-element holder shared with the caller; slot 0 is set to null on failure so the caller's
     * reference to the failed view is dropped.
     */
    public final AdView[] adViews;

    public BannerAdLoadListener(AdHostActivity owner, String placement, AdView adView, LinearLayout container, AdCallback callback, AdView[] adViews) {
        this.owner = owner;
        this.placement = placement;
        this.adView = adView;
        this.container = container;
        this.callback = callback;
        this.adViews = adViews;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        loadAdError.getMessage();
        this.adViews[0] = null;
        this.callback.onBannerFailed();
        AdHostActivity.destroyAdView(this.adView);
    }

    @Override
    public final void onAdLoaded() {
        // Both branches make the banner visible and report the same height; they differ only in
        // whether the container ends up GONE or VISIBLE.
        if ("Main".equals(this.placement) && this.owner.hideMainContainer) {
            this.adView.setVisibility(View.VISIBLE);
            this.container.setVisibility(View.GONE);
            // The height depends on screen density. For example, a 50 dp banner on a density-3
            // screen reports 150.
            this.callback.onBannerLoaded(this.adView.getAdSize().getHeightInPixels(owner.activity));
        } else {
            this.container.setVisibility(View.VISIBLE);
            this.adView.setVisibility(View.VISIBLE);
            this.callback.onBannerLoaded(this.adView.getAdSize().getHeightInPixels(owner.activity));
        }
    }
}
