package com.mirerel.cleanerforwhatsapp.shared;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener;

public final class BannerAdListener implements AdLoadListener, LevelPlayBannerAdViewListener {
    public final AdHostActivity host;
    public final LinearLayout bannerContainer;

    public BannerAdListener(AdHostActivity activity, LinearLayout bannerContainer) {
        this.host = activity;
        this.bannerContainer = bannerContainer;
    }

    @Override
    public void onAdLoaded(LevelPlayAdInfo adInfo) {
        AdHostActivity activity = this.host;
        View bannerContainer = this.bannerContainer;
        if (bannerContainer != null) {
            if (activity.hideAds) {
                bannerContainer.setVisibility(View.GONE);
            } else {
                bannerContainer.setVisibility(View.VISIBLE);
            }
        }
        activity.levelPlayBanner.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdLoadFailed(LevelPlayAdError error) {
        AdView[] adViewHolder = new AdView[1];
        AdHostActivity activity = this.host;
        AdHostActivity.handleBannerFailure(activity, error, activity.levelPlayBanner);
        // The LevelPlay banner reference is cleared before falling back to an AdMob banner.
        activity.levelPlayBanner = null;
        // The one-element array passes the current AdMob banner in, and whatever loadAdMobBanner
        // leaves there is stored back on the host.
        adViewHolder[0] = activity.adMobBanner;
        app.util.TaggedWrapper runnable = new app.util.TaggedWrapper(this, 14);
        activity.loadAdMobBanner("Main", "ca-app-pub-0000000000000000/0000000000", bannerContainer, runnable, adViewHolder);
        activity.adMobBanner = adViewHolder[0];
    }

    @Override
    public void onAdDisplayed(LevelPlayAdInfo adInfo) {
    }

    @Override
    public void onAdDisplayFailed(LevelPlayAdInfo adInfo, LevelPlayAdError adError) {
    }

    @Override
    public void onAdClicked(LevelPlayAdInfo adInfo) {
    }

    @Override
    public void onAdExpanded(LevelPlayAdInfo adInfo) {
    }

    @Override
    public void onAdCollapsed(LevelPlayAdInfo adInfo) {
    }

    @Override
    public void onAdLeftApplication(LevelPlayAdInfo adInfo) {
    }

    @Override
    public void onAdLoaded() {
        LinearLayout linearLayout = this.bannerContainer;
        if (linearLayout != null) {
            this.host.showBannerContainer(linearLayout);
        }
    }

    @Override
    public void onAdHidden() {
        LinearLayout linearLayout = this.bannerContainer;
        if (linearLayout != null) {
            linearLayout.setVisibility(View.GONE);
        }
    }
}
