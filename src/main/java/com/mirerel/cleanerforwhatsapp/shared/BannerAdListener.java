/*
 * Reacts to banner ad events for an AdHostActivity. When the LevelPlay banner loads, it shows the
 * container unless the host hides ads. When that banner fails, it drops it and asks the host to
 * load an AdMob banner into the same container. The no-argument onAdLoaded and onAdHidden come
 * from AdLoadListener and show or hide the container.
 */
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

    public BannerAdListener(AdHostActivity host, LinearLayout bannerContainer) {
        this.host = host;
        this.bannerContainer = bannerContainer;
    }

    @Override
    public void onAdLoaded(LevelPlayAdInfo adInfo) {
        if (bannerContainer != null) {
            // hideAds only controls the container; the LevelPlay view itself is made visible
            // either way.
            if (host.hideAds) {
                bannerContainer.setVisibility(View.GONE);
            } else {
                bannerContainer.setVisibility(View.VISIBLE);
            }
        }
        host.levelPlayBanner.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdLoadFailed(LevelPlayAdError error) {
        AdView[] adViewHolder = new AdView[1];
        // The failed banner is handed to the host before the field is cleared.
        AdHostActivity.handleBannerFailure(host, error, host.levelPlayBanner);
        host.levelPlayBanner = null;
        // The one-slot array lets loadAdMobBanner hand back an AdView. It is seeded with the
        // current banner, so if the call leaves the slot untouched the host keeps its existing
        // view.
        adViewHolder[0] = host.adMobBanner;
        app.util.TaggedWrapper callback = new app.util.TaggedWrapper(this, 14);
        host.loadAdMobBanner("Main", "ca-app-pub-0000000000000000/0000000000", bannerContainer, callback, adViewHolder);
        host.adMobBanner = adViewHolder[0];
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
        if (bannerContainer != null) {
            this.host.showBannerContainer(bannerContainer);
        }
    }

    @Override
    public void onAdHidden() {
        if (bannerContainer != null) {
            bannerContainer.setVisibility(View.GONE);
        }
    }
}
