/*
 * Listens to the settings screen's LevelPlay banner. Both load callbacks stop the settings timer
 * and then act only if the owner still holds this exact banner. On load it marks settings loaded,
 * stamps the time, shows the banner and pads the group by bannerHeight. On failure it hides the
 * container, reports the error and falls back to a Google Mobile Ads banner, whose outcome
 * BannerLoadCallback handles.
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

public final class SettingsBannerListener implements LevelPlayBannerAdViewListener {
    public final AdHostActivity owner;
    public final LevelPlayBannerAdView bannerView;
    public final LinearLayout firstContainer;
    public final LinearLayout secondContainer;
    public final ViewGroup group;
    /**
     * Pixel value applied as the group's bottom padding when the banner loads.
     */
    public final int bannerHeight;
    public final boolean retryOnFailure;

    public SettingsBannerListener(int bannerHeight, ViewGroup group, LinearLayout firstContainer, LinearLayout secondContainer, AdHostActivity owner, LevelPlayBannerAdView bannerView, boolean retryOnFailure) {
        this.owner = owner;
        this.bannerView = bannerView;
        this.firstContainer = firstContainer;
        this.secondContainer = secondContainer;
        this.group = group;
        this.bannerHeight = bannerHeight;
        this.retryOnFailure = retryOnFailure;
    }

    @Override
    public final void onAdLoaded(LevelPlayAdInfo adInfo) {
        this.owner.stopSettingsTimer();
        // A reference comparison, so a banner that has been replaced in owner.settingsBanner
        // changes nothing.
        if (this.owner.settingsBanner == this.bannerView) {
            this.owner.settingsLoaded = true;
            this.owner.settingsLoadTime = SystemClock.elapsedRealtime();
            this.firstContainer.setVisibility(View.VISIBLE);
            this.owner.settingsBanner.setVisibility(View.VISIBLE);
            this.owner.updateSettingsLayout(this.secondContainer);
            // The banner height is passed here as the bottom padding.
            AdHostActivity.applyBottomPadding(this.group, this.bannerHeight);
        }

    }

    @Override
    public final void onAdLoadFailed(LevelPlayAdError error) {
        this.owner.stopSettingsTimer();
        if (this.owner.settingsBanner == this.bannerView) {
            this.owner.settingsLoaded = false;
            this.firstContainer.setVisibility(View.GONE);
            this.owner.updateSettingsLayout(this.secondContainer);
            // The banner is reported before the field is cleared, because the call reads it from
            // the owner.
            AdHostActivity.handleBannerFailure(this.owner, error, this.owner.settingsBanner);
            this.owner.settingsBanner = null;

            // fall back to an AdMob banner
            AdView[] adViews = new AdView[1];
            // Slot 0 carries the current settings AdView into loadAdMobBanner; whatever the slot
            // holds afterwards is written back to the owner.
            adViews[0] = this.owner.settingsAdView;
            // Mode 2 sends the fallback's outcome to the settings branch of BannerLoadCallback. On
            // failure that branch pads the group by 50 dp.
            this.owner.loadAdMobBanner("Settings", "ca-app-pub-0000000000000000/0000000002", this.firstContainer, new BannerLoadCallback(this.owner, this.secondContainer, this.group, this.retryOnFailure, 2), adViews);
            this.owner.settingsAdView = adViews[0];
        }
    }

    /**
     * The remaining LevelPlay events need no action.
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
}
