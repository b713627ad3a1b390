/*
 * Listens to a LevelPlay banner for either the gallery (type 0) or the trash screen (any other
 * type). Each load callback first stops the owner's timer for that screen. It then acts only if
 * the owner still holds this listener's banner as its current one, so results from a banner that
 * has since been replaced change nothing. On load it marks the screen loaded, stamps the time and
 * shows the banner. On failure it hides the container, reports the error, drops the LevelPlay
 * banner and loads a Google Mobile Ads banner into the same top container, whose outcome
 * BannerLoadCallback handles. The other listener events are ignored.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.banner.LevelPlayBannerAdView;
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener;

public final class BannerPlacementListener implements LevelPlayBannerAdViewListener {
    /**
     * 0 selects the gallery fields of the owner; every other value selects the trash fields.
     */
    public final int type;
    public final AdHostActivity owner;
    public final LevelPlayBannerAdView bannerView;
    /**
     * Holds the banner view; its visibility follows the load result.
     */
    public final LinearLayout topContainer;
    /**
     * Passed to the owner's layout update, and to BannerLoadCallback if the fallback is used.
     */
    public final LinearLayout bottomContainer;
    public final ViewGroup parentGroup;
    /**
     * Only forwarded to the fallback's BannerLoadCallback, which decides whether to schedule a
     * retry.
     */
    public final boolean retryOnFailure;

    public BannerPlacementListener(AdHostActivity owner, LevelPlayBannerAdView bannerView, LinearLayout topContainer, LinearLayout bottomContainer, ViewGroup parentGroup, int mode, boolean retryOnFailure, int type) {
        this.type = type;
        this.owner = owner;
        this.bannerView = bannerView;
        this.topContainer = topContainer;
        this.bottomContainer = bottomContainer;
        this.parentGroup = parentGroup;
        this.retryOnFailure = retryOnFailure;
    }

    @Override
    public final void onAdLoaded(LevelPlayAdInfo adInfo) {
        switch (this.type) {
            case 0:
                // The timer is stopped before the identity check, so it stops even for a banner
                // that is no longer current.
                this.owner.stopGalleryTimer();
                // This is a reference comparison: only the banner currently held in
                // owner.galleryBanner may change the gallery state.
                if (this.owner.galleryBanner == this.bannerView) {
                    this.owner.galleryLoaded = true;
                    this.owner.galleryLoadTime = SystemClock.elapsedRealtime();
                    this.topContainer.setVisibility(View.VISIBLE);
                    this.owner.galleryBanner.setVisibility(View.VISIBLE);
                    this.owner.updateGalleryLayout(this.bottomContainer);
                }
                break;
            default:
                this.owner.stopTrashTimer();
                if (this.owner.trashBanner == this.bannerView) {
                    this.owner.trashLoaded = true;
                    this.owner.trashLoadTime = SystemClock.elapsedRealtime();
                    this.topContainer.setVisibility(View.VISIBLE);
                    this.owner.trashBanner.setVisibility(View.VISIBLE);
                    this.owner.updateTrashLayout(this.bottomContainer);
                }
        }

    }

    @Override
    public final void onAdLoadFailed(LevelPlayAdError error) {
        AdView[] adViews;
        switch (this.type) {
            case 0:
                this.owner.stopGalleryTimer();
                if (this.owner.galleryBanner == this.bannerView) {
                    this.owner.galleryLoaded = false;
                    this.topContainer.setVisibility(View.GONE);
                    this.owner.updateGalleryLayout(this.bottomContainer);
                    // The banner is passed to handleBannerFailure before the field is cleared on
                    // the next line.
                    AdHostActivity.handleBannerFailure(this.owner, error, this.owner.galleryBanner);
                    this.owner.galleryBanner = null;

                    // fall back to an AdMob banner
                    adViews = new AdView[1];
                    adViews[0] = this.owner.galleryAdView;
                    // Mode 0 makes BannerLoadCallback update the gallery fields when the fallback
                    // banner loads or fails.
                    this.owner.loadAdMobBanner("Gallery", "ca-app-pub-0000000000000000/0000000001", this.topContainer, new BannerLoadCallback(this.owner, this.bottomContainer, this.parentGroup, this.retryOnFailure, 0), adViews);
                    this.owner.galleryAdView = adViews[0];
                }
                break;
            default:
                this.owner.stopTrashTimer();
                // Same identity check as for the gallery, against owner.trashBanner.
                if (this.owner.trashBanner == this.bannerView) {
                    this.owner.trashLoaded = false;
                    this.topContainer.setVisibility(View.GONE);
                    this.owner.updateTrashLayout(this.bottomContainer);
                    AdHostActivity.handleBannerFailure(this.owner, error, this.owner.trashBanner);
                    this.owner.trashBanner = null;

                    adViews = new AdView[1];
                    adViews[0] = this.owner.trashAdView;
                    // Mode 1 routes the fallback's outcome to the trash fields of the owner.
                    this.owner.loadAdMobBanner("Trash", "ca-app-pub-0000000000000000/0000000001", this.topContainer, new BannerLoadCallback(this.owner, this.bottomContainer, this.parentGroup, this.retryOnFailure, 1), adViews);
                    this.owner.trashAdView = adViews[0];
                }
        }

    }

    /**
     * Display, click, expand, collapse and leave-application events need no action here.
     */
    @Override
    public final void onAdDisplayed(LevelPlayAdInfo adInfo) {
    }

    @Override
    public final void onAdDisplayFailed(LevelPlayAdInfo adInfo, LevelPlayAdError error) {
    }

    @Override
    public final void onAdClicked(LevelPlayAdInfo adInfo) {
    }

    @Override
    public final void onAdExpanded(LevelPlayAdInfo adInfo) {
    }

    @Override
    public final void onAdCollapsed(LevelPlayAdInfo adInfo) {
    }

    @Override
    public final void onAdLeftApplication(LevelPlayAdInfo adInfo) {
    }

    private final void onBannerRefreshed(LevelPlayAdInfo adInfo) {
    }

    private final void onBannerResized(LevelPlayAdInfo adInfo) {
    }

    private final void onBannerLoadError(LevelPlayAdError error, LevelPlayAdInfo adInfo) {
    }

    private final void onBannerDisplayError(LevelPlayAdError error, LevelPlayAdInfo adInfo) {
    }

    private final void onBannerRevealed(LevelPlayAdInfo adInfo) {
    }

    private final void onBannerDismissed(LevelPlayAdInfo adInfo) {
    }

    private final void onBannerDetached(LevelPlayAdInfo adInfo) {
    }

    private final void onBannerAttached(LevelPlayAdInfo adInfo) {
    }

    private final void onBannerResumed(LevelPlayAdInfo adInfo) {
    }

    private final void onBannerPaused(LevelPlayAdInfo adInfo) {
    }

    private final void onBannerHidden(LevelPlayAdInfo adInfo) {
    }

    private final void onBannerReady(LevelPlayAdInfo adInfo) {
    }
}
