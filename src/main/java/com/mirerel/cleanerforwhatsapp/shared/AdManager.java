/*
 * Starts and tears down ad loads for the app's screens, using slot, banner and handler state
 * inherited from AdHostActivity. Each slot method checks premium status first, then cancels the
 * slot's pending retry and timer, destroys the previous banner and ad view, resets the layout, and
 * posts a BannerLoadTask that drives a fresh LevelPlay banner. The home screen and the exit dialog
 * keep NativeAdWaterfall instances across calls, and they try bindSlot before requesting a new
 * native ad. The rewarded flow depends on pendingReward: showRewardedAd does nothing until it is
 * set, and the close callback uses it to dismiss the stored dialog after a granted reward.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mirerel.cleanerforwhatsapp.DismissClickListener;
import com.mirerel.cleanerforwhatsapp.MainActivity;
import com.mirerel.cleanerforwhatsapp.R;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.banner.LevelPlayBannerAdView;
import com.unity3d.mediation.rewarded.LevelPlayReward;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener;

import app.dialogs.DialogCallbacks;

/**
 * The name most screens use for the ad host ({@link AdHostActivity}): one object, two names. The
 * methods here start loads (they hand themselves to BannerLoadTask and AdRetryTask).
 */
public final class AdManager extends AdHostActivity {

    /**
     * LevelPlay ad unit ids, one per placement, each passed to newBanner by the method for that
     * placement.
     */
    static final String GALLERY_BANNER_UNIT_ID = "YOUR_LEVELPLAY_GALLERY_BANNER_ID";
    static final String TRASH_BANNER_UNIT_ID = "YOUR_LEVELPLAY_TRASH_BANNER_ID";
    static final String SETTINGS_BANNER_UNIT_ID = "YOUR_LEVELPLAY_SETTINGS_BANNER_ID";
    static final String MAIN_BANNER_UNIT_ID = "YOUR_LEVELPLAY_MAIN_BANNER_ID";
    static final String INTERSTITIAL_UNIT_ID = "YOUR_LEVELPLAY_INTERSTITIAL_ID";
    static final String REWARDED_UNIT_ID = "YOUR_LEVELPLAY_REWARDED_ID";

    /**
     * The context goes to AdHostActivity, and the premium checks in this class read it back
     * through the inherited context field.
     */
    AdManager(Context context) {
        super(context);
    }

    /** Premium users get the slot hidden and no request. */
    private boolean hideForPremium(LinearLayout lnAdv, LinearLayout lnAdvMsg, ViewGroup container) {
        // Non-premium users get false at once and the caller goes on to load. Premium users get
        // the ad row and its message row collapsed and the container's bottom padding set to 0.
        if (!AppUtils.isPremium(context)) return false;
        lnAdv.setVisibility(View.GONE);
        lnAdvMsg.setVisibility(View.GONE);
        applyBottomPadding(container, 0);
        return true;
    }

    private LevelPlayBannerAdView newBanner(LinearLayout lnAdv, String unitId) {
        // The banner is built on the slot's own context, and removeAllViews clears whatever
        // earlier banner or native view was there, so the slot holds only the newest banner.
        LevelPlayBannerAdView banner = new LevelPlayBannerAdView(lnAdv.getContext(), unitId);
        lnAdv.removeAllViews();
        lnAdv.addView(banner);
        return banner;
    }

    /** Gallery slot banner (BannerLoadTask 1); retry allows one more round 30 s after a failure. */
    public void loadNativeGallery(LinearLayout lnAdv, LinearLayout lnAdvMsg, ViewGroup container, boolean retry) {
        // The order matters. The pending retry and timer are stopped before the old banner is
        // destroyed, so no earlier work runs against the banner that is being replaced.
        if (hideForPremium(lnAdv, lnAdvMsg, container)) return;
        cancelGalleryRetry();
        stopGalleryTimer();
        destroyBanner(galleryBanner);
        destroyAdView(galleryAdView);
        // The field is cleared after destroyAdView, so a later call does not destroy the same view
        // a second time.
        galleryAdView = null;
        resetGalleryLayout(lnAdvMsg);
        galleryBanner = newBanner(lnAdv, GALLERY_BANNER_UNIT_ID);
        // The listener gets the slot views, the container and the retry flag. Its two int
        // arguments are 0 and 0 here and 1 and 1 for the trash slot.
        galleryBanner.setBannerListener(new BannerPlacementListener(this, galleryBanner, lnAdv, lnAdvMsg, container, 0, retry, 0));
        // The load is not started inline but posted to the gallery handler, and the retry flag
        // also travels to BannerLoadTask.
        galleryHandler.post(new BannerLoadTask(1, container, lnAdv, lnAdvMsg, this, galleryBanner, retry));
    }

    public void loadNativeTrash(LinearLayout lnAdv, LinearLayout lnAdvMsg, ViewGroup container, boolean retry) {
        // Same sequence as the gallery slot, but with the trash fields, the trash handler and the
        // trash unit id.
        if (hideForPremium(lnAdv, lnAdvMsg, container)) return;
        cancelTrashRetry();
        stopTrashTimer();
        destroyBanner(trashBanner);
        destroyAdView(trashAdView);
        trashAdView = null;
        resetTrashLayout(lnAdvMsg);
        trashBanner = newBanner(lnAdv, TRASH_BANNER_UNIT_ID);
        trashBanner.setBannerListener(new BannerPlacementListener(this, trashBanner, lnAdv, lnAdvMsg, container, 1, retry, 1));
        trashHandler.post(new BannerLoadTask(0, container, lnAdv, lnAdvMsg, this, trashBanner, retry));
    }

    public void loadNativeSettings(LinearLayout lnAdv, LinearLayout lnAdvMsg, ViewGroup container, boolean retry) {
        // Same sequence again for settings, except that the listener is SettingsBannerListener,
        // which also receives 50 dp converted to pixels.
        if (hideForPremium(lnAdv, lnAdvMsg, container)) return;
        cancelSettingsRetry();
        stopSettingsTimer();
        destroyBanner(settingsBanner);
        destroyAdView(settingsAdView);
        settingsAdView = null;
        resetSettingsLayout(lnAdvMsg);
        settingsBanner = newBanner(lnAdv, SETTINGS_BANNER_UNIT_ID);
        settingsBanner.setBannerListener(new SettingsBannerListener(dpToPx(50), container, lnAdv, lnAdvMsg, this, settingsBanner, retry));
        settingsHandler.post(new BannerLoadTask(2, container, lnAdv, lnAdvMsg, this, settingsBanner, retry));
    }

    /**
     * Home screen: the bottom banner (LevelPlay, then AdMob), the MAIN native in its slot, and the
     * exit preloads (ExitAdTask 0 and 1).
     */
    public void loadMainAds(MainActivity main, LinearLayout bannerContainer, LinearLayout nativeContainer, FrameLayout nativeSlot) {
        // The home activity is stored on the host before the premium check, so it is set even for
        // premium users.
        activity = main;
        // Reaching the home screen completes the first launch and counts as engagement for the
        // app-open ad (AppOpenAdManager's first_session and engagement checks).
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putBoolean("app_open_first_launch_complete", true).apply();
        AppUtils.logAppOpenEligible(main, "home");
        // hideAds is written on every visit, so it follows the current premium state. Premium
        // users get both containers collapsed, and the early return also skips the exit preloads.
        hideAds = AppUtils.isPremium(main);
        if (hideAds) {
            bannerContainer.setVisibility(View.GONE);
            nativeContainer.setVisibility(View.GONE);
            return;
        }
        // Any banner left from an earlier visit is destroyed before the new one takes its place.
        // The main banner calls loadAd directly, while the slot banners go through BannerLoadTask.
        destroyBanner(levelPlayBanner);
        levelPlayBanner = newBanner(bannerContainer, MAIN_BANNER_UNIT_ID);
        levelPlayBanner.setBannerListener(new BannerAdListener(this, bannerContainer));
        levelPlayBanner.loadAd();

        // The waterfall is created once and then kept, so a return to the home screen reuses it. A
        // new load runs only when bindSlot returns false.
        if (nativeAdWaterfall == null) nativeAdWaterfall = new NativeAdWaterfall(main);
        BannerAdListener nativeListener = new BannerAdListener(this, nativeContainer);
        if (!nativeAdWaterfall.bindSlot(main, DrawerItem.MAIN, nativeSlot, nativeListener)) {
            nativeAdWaterfall.load(main, DrawerItem.MAIN, nativeSlot, nativeListener);
        }
        // Both exit preloads are queued on handler instead of running inline, and only non-premium
        // visits reach this point.
        handler.post(new ExitAdTask(this, main, 0));
        handler.post(new ExitAdTask(this, main, 1));
    }

    /** Exit confirmation with the EXIT native (preloaded by ExitAdTask 1) above its buttons. */
    public void showExitDialog(MainActivity main) {
        Dialog dialog = new Dialog(main);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exit);
        LinearLayout nativeContainer = dialog.findViewById(R.id.exit_native_container);
        FrameLayout nativeSlot = dialog.findViewById(R.id.exit_native_slot);
        // The native part is hidden for premium users or when the remote exit_native_enabled flag
        // is off. Otherwise the kept exit waterfall is bound, or loaded, the same way as the main
        // one.
        if (AppUtils.isPremium(main) || !AdRequestManager.getInstance().isExitNativeEnabled()) {
            nativeContainer.setVisibility(View.GONE);
        } else {
            if (exitWaterfall == null) exitWaterfall = new NativeAdWaterfall(main);
            exitAdLoading = false;
            BannerAdListener listener = new BannerAdListener(this, nativeContainer);
            if (!exitWaterfall.bindSlot(main, DrawerItem.EXIT, nativeSlot, listener)) {
                exitWaterfall.load(main, DrawerItem.EXIT, nativeSlot, listener);
            }
        }
        // Confirm dismisses the dialog before it finishes the activity.
        dialog.findViewById(R.id.exit_confirm).setOnClickListener(v -> {
            dialog.dismiss();
            main.finish();
        });
        dialog.findViewById(R.id.exit_cancel).setOnClickListener(new DismissClickListener(dialog, 3));
        // This runs on any dismissal: confirm, cancel or back. The waterfall lets go of this
        // dialog's slot only while it is still attached to it, and the null check covers the case
        // where no exit waterfall was ever created.
        dialog.setOnDismissListener(d -> {
            if (exitWaterfall != null) exitWaterfall.detachFromSlotIfMatches(nativeSlot);
        });
        dialog.show();
    }

    /** Exit preloads: 3 the interstitial, 9 the rewarded ad. */
    public void loadPlacementAd(MainActivity main, int placement) {
        // Any other placement value is ignored.
        if (placement == 3) loadInterstitial();
        else if (placement == 9) loadRewardedAd();
    }

    public void loadRewardedAd() {
        // Skipped for premium users and while a load is in flight. rewardedLoading is set just
        // before loadAd and cleared by either load callback, so a second call cannot start a
        // parallel load.
        if (AppUtils.isPremium(context) || rewardedLoading) return;
        if (rewardedAd == null) {
            // The rewarded ad and its listener are created once and then reused for every later
            // load.
            rewardedAd = new LevelPlayRewardedAd(REWARDED_UNIT_ID);
            rewardedAd.setListener(new LevelPlayRewardedAdListener() {
                @Override
                public void onAdLoaded(LevelPlayAdInfo adInfo) {
                    rewardedLoading = false;
                }

                @Override
                public void onAdLoadFailed(LevelPlayAdError error) {
                    rewardedLoading = false;
                }

                @Override
                public void onAdRewarded(LevelPlayReward reward, LevelPlayAdInfo adInfo) {
                    // A reward sets the local flag and also the shared timestamp, and that
                    // timestamp blocks app-open ads for GRACE_MS.
                    rewardGranted = true;
                    AdRequestManager.getInstance().onRewardGranted();
                }

                @Override
                public void onAdClosed(LevelPlayAdInfo adInfo) {
                    // pendingReward is taken and cleared first, so a second close finds nothing to
                    // do. The dialog is dismissed and its follow-up run only after a granted
                    // reward; closing earlier leaves the dialog open and drops the request.
                    PendingReward reward = pendingReward;
                    pendingReward = null;
                    if (reward != null && rewardGranted) {
                        ((Dialog) reward.dialog).dismiss();
                        if (reward.onDismiss != null) ((Runnable) reward.onDismiss).run();
                    }
                }
            });
        }
        // An ad that is already ready is kept, not reloaded.
        if (rewardedAd.isAdReady()) return;
        rewardedLoading = true;
        rewardedAd.loadAd();
    }

    public void showRewardedAd() {
        // Needs both a pending reward and a ready ad. The ad is shown over the activity stored in
        // the pending reward.
        if (pendingReward != null && rewardedAd != null && rewardedAd.isAdReady()) {
            rewardedAd.showAd((Activity) pendingReward.activity);
        }
    }

    /** Grants the dialog's reward, then lets the dialog show it (DialogCallbacks). */
    public void finishReward(DialogCallbacks followUp) {
        // Same bookkeeping as onAdRewarded, plus clearing pendingReward so a later ad close does
        // not dismiss the dialog again. followUp may be null.
        rewardGranted = true;
        pendingReward = null;
        AdRequestManager.getInstance().onRewardGranted();
        if (followUp != null) followUp.run();
    }
}
