/*
 * Drives a two-stage banner flow for the trash, gallery and settings slots of AdManager. A load
 * task starts a LevelPlay banner and posts a timeout task for the same slot 12 seconds later on
 * that slot's handler. When the timeout runs and the owner still holds the same banner view, the
 * LevelPlay banner is destroyed and an AdMob banner is loaded into the first layout instead. The
 * captured bannerView is the identity check in every branch, so a task whose banner has since been
 * replaced or cleared does nothing.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.unity3d.mediation.banner.LevelPlayBannerAdView;

/** Deferred banner work for AdManager. Kinds 0-2 start a LevelPlay banner load for
 * the trash, gallery or settings slot and schedule a 12 s timeout; kinds 3, 4 and
 * the default (gallery) run on that timeout and, while the banner is still current,
 * replace it with an AdMob banner. */
public final class BannerLoadTask implements Runnable {

    /**
     * 0 is trash load, 1 gallery load, 2 settings load, 3 trash timeout and 4 settings timeout.
     * Any other value, including the 5 used by the gallery load, is the gallery timeout.
     */
    public final int kind;
    public final AdManager owner;
    public final ViewGroup container;
    /**
     * Holds the AdMob replacement banner; it is hidden before the AdMob load starts.
     */
    public final LinearLayout firstLayout;
    /**
     * Reset by the slot's reset method on timeout, then passed on to BannerLoadCallback together
     * with the container.
     */
    public final LinearLayout secondLayout;
    /**
     * The LevelPlay banner this task belongs to, compared by reference with the owner's current
     * banner field.
     */
    public final LevelPlayBannerAdView bannerView;
    /**
     * Only carried through to BannerLoadCallback.
     */
    public final boolean enabled;

    public BannerLoadTask(int kind, ViewGroup container, LinearLayout firstLayout,
                   LinearLayout secondLayout, AdManager owner,
                   LevelPlayBannerAdView bannerView, boolean enabled) {
        this.kind = kind;
        this.owner = owner;
        this.bannerView = bannerView;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.container = container;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: { // TrashLoad
                // The timeout task is created and posted before loadAd, so it is already queued
                // when the load starts.
                if (owner.trashBanner == bannerView) {
                    owner.prepareTrashBanner();
                    owner.trashTask = new BannerLoadTask(3, container, firstLayout, secondLayout, owner, bannerView, enabled);
                    // 12000 ms after posting, kind 3 runs the trash fallback; it is kept in
                    // trashTask on the owner.
                    owner.trashHandler.postDelayed(owner.trashTask, 12000L);
                    owner.trashBanner.loadAd();
                }
                break;
            }
            case 1: { // GalleryLoad
                if (owner.galleryBanner == bannerView) {
                    owner.prepareGalleryBanner();
                    owner.galleryTask = new BannerLoadTask(5, container, firstLayout, secondLayout, owner, bannerView, enabled);
                    owner.galleryHandler.postDelayed(owner.galleryTask, 12000L);
                    owner.galleryBanner.loadAd();
                }
                break;
            }
            case 2: { // SettingsLoad
                if (owner.settingsBanner == bannerView) {
                    owner.prepareSettingsBanner();
                    owner.settingsTask = new BannerLoadTask(4, container, firstLayout, secondLayout, owner, bannerView, enabled);
                    owner.settingsHandler.postDelayed(owner.settingsTask, 12000L);
                    owner.settingsBanner.loadAd();
                }
                break;
            }
            case 3: { // TrashRetry
                // Cleared first because this task has now run, whichever path follows.
                owner.trashTask = null;
                if (owner.trashBanner == bannerView) {
                    // With the activity gone, the banner is only destroyed and the slot emptied;
                    // no fallback is loaded.
                    if (!AdManager.isActivityAlive(owner.activity)) {
                        AdManager.destroyBanner(bannerView);
                        if (owner.trashBanner == bannerView) {
                            owner.trashBanner = null;
                        }
                        break;
                    }
                    // Marks the slot not loaded, hides the first layout and resets the second
                    // before the LevelPlay banner is destroyed.
                    owner.trashLoaded = false;
                    firstLayout.setVisibility(View.GONE);
                    owner.resetTrashLayout(secondLayout);
                    AdManager.destroyBanner(bannerView);
                    owner.trashBanner = null;
                    // The one-element array lets loadAdMobBanner hand back a new AdView, which
                    // is written back to the owner below.
                    AdView[] ref = {owner.trashAdView};
                    // The last callback argument selects the slot: 1 for trash here, 2 for
                    // settings and 0 for gallery.
                    owner.loadAdMobBanner("Trash", "YOUR_BANNER_AD_UNIT_ID", firstLayout,
                            new BannerLoadCallback(owner, secondLayout, container, enabled, 1), ref);
                    owner.trashAdView = ref[0];
                }
                break;
            }
            case 4: { // SettingsRetry
                owner.settingsTask = null;
                if (owner.settingsBanner == bannerView) {
                    if (!AdManager.isActivityAlive(owner.activity)) {
                        AdManager.destroyBanner(bannerView);
                        if (owner.settingsBanner == bannerView) {
                            owner.settingsBanner = null;
                        }
                        break;
                    }
                    owner.settingsLoaded = false;
                    firstLayout.setVisibility(View.GONE);
                    owner.resetSettingsLayout(secondLayout);
                    AdManager.destroyBanner(bannerView);
                    owner.settingsBanner = null;
                    // Same fallback as the trash branch, with the settings ad view, callback slot
                    // 2 and its own unit id string.
                    AdView[] ref = {owner.settingsAdView};
                    owner.loadAdMobBanner("Settings", "YOUR_SETTINGS_BANNER_AD_UNIT_ID", firstLayout,
                            new BannerLoadCallback(owner, secondLayout, container, enabled, 2), ref);
                    owner.settingsAdView = ref[0];
                }
                break;
            }
            default: { // GalleryRetry
                owner.galleryTask = null;
                if (owner.galleryBanner == bannerView) {
                    if (!AdManager.isActivityAlive(owner.activity)) {
                        // Unlike trash and settings, the gallery slot calls prepareGalleryBanner
                        // even when the activity is gone, before destroying the banner.
                        owner.prepareGalleryBanner();
                        AdManager.destroyBanner(bannerView);
                        if (owner.galleryBanner == bannerView) {
                            owner.galleryBanner = null;
                        }
                        break;
                    }
                    owner.galleryLoaded = false;
                    firstLayout.setVisibility(View.GONE);
                    owner.resetGalleryLayout(secondLayout);
                    AdManager.destroyBanner(bannerView);
                    owner.galleryBanner = null;
                    // Callback slot 0 marks this AdMob load as the gallery one.
                    AdView[] ref = {owner.galleryAdView};
                    owner.loadAdMobBanner("Gallery", "YOUR_BANNER_AD_UNIT_ID", firstLayout,
                            new BannerLoadCallback(owner, secondLayout, container, enabled, 0), ref);
                    owner.galleryAdView = ref[0];
                }
                break;
            }
        }
    }
}
