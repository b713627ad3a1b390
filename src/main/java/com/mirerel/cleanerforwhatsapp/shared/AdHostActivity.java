/*
 * Keeps all ad state for the process in one place. Each banner slot (gallery, trash, settings) has
 * the same group of fields: its LevelPlay and AdMob views, a loaded flag, a load time, a timeout
 * task, and a retry task with a weak reference to its screen. All slot handlers are one
 * main-thread handler. A slot is prepared (its timer stopped), then loaded, and its layout follows
 * the loaded flag; the reset and cancel methods undo these steps. The interstitial is created
 * once, loads on demand and retries once.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayConfiguration;
import com.unity3d.mediation.LevelPlayInitError;
import com.unity3d.mediation.LevelPlayInitListener;
import com.unity3d.mediation.LevelPlayInitRequest;
import com.unity3d.mediation.banner.LevelPlayBannerAdView;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd;

import java.lang.ref.WeakReference;

import app.callbacks.DispatchCallback;

/**
 * The ad host, one process-wide object that the screens reach through {@link AdManager}: the
 * banner slots of the gallery, trash and settings screens (LevelPlay first, AdMob after a failure
 * or a 12 s timeout, one retry 30 s later), the home banner, the native waterfalls and the
 * interstitial and rewarded ads. Not an Activity: it holds the last screen that asked for it.
 */
public class AdHostActivity {

    static final String LEVELPLAY_APP_KEY = "YOUR_LEVELPLAY_APP_KEY";

    /**
     * Created only by getInstance, always as an AdManager; the cast in loadInterstitial relies on
     * that.
     */
    static AdManager instance;

    public final Context context;
    /**
     * Replaced by each getInstance call that passes an activity; isActivityAlive tells whether it
     * is still usable.
     */
    public Activity activity;
    /**
     * Every slot's timer and retry handler below is this same object, so posting and removing
     * through any of them reach one main-thread queue.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public LevelPlayBannerAdView galleryBanner;
    public AdView galleryAdView;
    public boolean galleryLoaded;
    public long galleryLoadTime;
    public Runnable galleryTask;
    public final Handler galleryHandler = handler;
    /**
     * Held weakly, so a pending retry does not keep a closed screen in memory; the trash and
     * settings slots do the same.
     */
    public WeakReference<Activity> galleryRetryActivity;
    public Runnable galleryRetryTask;
    public final Handler galleryRetryHandler = handler;

    public LevelPlayBannerAdView trashBanner;
    public AdView trashAdView;
    public boolean trashLoaded;
    public long trashLoadTime;
    public Runnable trashTask;
    public final Handler trashHandler = handler;
    public WeakReference<Activity> trashRetryActivity;
    public Runnable trashRetryTask;
    public final Handler trashRetryHandler = handler;

    public LevelPlayBannerAdView settingsBanner;
    public AdView settingsAdView;
    public boolean settingsLoaded;
    public long settingsLoadTime;
    public Runnable settingsTask;
    public final Handler settingsHandler = handler;
    public WeakReference<Activity> settingsRetryActivity;
    public Runnable settingsRetryTask;
    public final Handler settingsRetryHandler = handler;

    /** Home banner: LevelPlay, then AdMob. */
    public boolean hideAds;
    public LevelPlayBannerAdView levelPlayBanner;
    public AdView adMobBanner;
    public boolean hideMainContainer;
    public LevelPlayBannerAdView retryBanner;

    public LevelPlayInterstitialAd interstitialAd;
    public boolean interstitialLoading;
    public int interstitialRetries;
    public LevelPlayRewardedAd rewardedAd;
    public boolean rewardedLoading;
    /** What a shown rewarded ad returns to: the activity, the dialog and the dismiss action. */
    public PendingReward pendingReward;
    public boolean rewardGranted;

    public NativeAdWaterfall nativeAdWaterfall;
    public NativeAdWaterfall exitWaterfall;
    public boolean exitAdLoading;

    /**
     * Package-private, so instances come only from getInstance. Only the application context is
     * kept, so the process-wide host never holds a screen through this field.
     */
    AdHostActivity(Context context) {
        this.context = context.getApplicationContext();
        // Premium users get no ad, so no ad SDK is started for them.
        if (!AppUtils.isPremium(this.context)) {
            AdsInitHelper.initialize(this.context, null);
            LevelPlay.addImpressionDataListener(new ImpressionRevenueListener(this.context));
            // LevelPlay requests wait in AdsInitHelper.runWhenReady until its init has answered.
            LevelPlay.init(this.context, new LevelPlayInitRequest.Builder(LEVELPLAY_APP_KEY).build(), new LevelPlayInitListener() {
                @Override
                public void onInitSuccess(LevelPlayConfiguration configuration) {
                    AdsInitHelper.runDeferred();
                }

                @Override
                public void onInitFailed(LevelPlayInitError error) {
                    // A failed init also releases the queue, so requests waiting in AdsInitHelper
                    // are not held forever.
                    AdsInitHelper.runDeferred();
                }
            });
            AdRequestManager.getInstance().fetchFlags();
        }
    }

    /** The one host; an activity passed in becomes the host's current screen. */
    public static synchronized AdManager getInstance(Context context) {
        // The method is synchronized, so two first calls cannot create two hosts.
        if (instance == null) instance = new AdManager(context);
        if (context instanceof Activity) instance.activity = (Activity) context;
        return instance;
    }

    public static boolean isActivityAlive(Activity activity) {
        // A screen counts as alive only if it exists, is not finishing and is not destroyed.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    private static void detach(View view) {
        // A view can have only one parent, so it is taken out of its container before it is
        // destroyed, which leaves the slot empty for the next banner.
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(view);
    }

    public static void destroyBanner(LevelPlayBannerAdView banner) {
        if (banner == null) return;
        detach(banner);
        banner.destroy();
    }

    public static void destroyAdView(AdView adView) {
        if (adView == null) return;
        detach(adView);
        adView.destroy();
    }

    /** A failed LevelPlay banner is taken out of its container and released. */
    public static void handleBannerFailure(AdHostActivity host, LevelPlayAdError error, LevelPlayBannerAdView banner) {
        destroyBanner(banner);
    }

    public static void applyBottomPadding(ViewGroup group, int px) {
        if (group == null) return;
        // Only the bottom padding changes; the other sides keep their values.
        group.setPadding(group.getPaddingLeft(), group.getPaddingTop(), group.getPaddingRight(), px);
    }

    public int dpToPx(int dp) {
        // Rounds to the nearest pixel: 50 dp at density 2.75 is 137.5, which gives 138.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public void stopGalleryTimer() {
        // The null check avoids removing with a null task, and nulling the field afterwards makes
        // a second stop do nothing.
        if (galleryTask != null) galleryHandler.removeCallbacks(galleryTask);
        galleryTask = null;
    }

    public void stopTrashTimer() {
        if (trashTask != null) trashHandler.removeCallbacks(trashTask);
        trashTask = null;
    }

    public void stopSettingsTimer() {
        if (settingsTask != null) settingsHandler.removeCallbacks(settingsTask);
        settingsTask = null;
    }

    public void prepareGalleryBanner() {
        // Stopping the old timer first keeps a timeout left from an earlier load from firing
        // during the next one.
        stopGalleryTimer();
    }

    public void prepareTrashBanner() {
        stopTrashTimer();
    }

    public void prepareSettingsBanner() {
        stopSettingsTimer();
    }

    /** The slot's second row (lnAdvMsg) shows only while the slot holds a loaded banner. */
    public void updateGalleryLayout(LinearLayout layout) {
        if (layout != null) layout.setVisibility(galleryLoaded ? View.VISIBLE : View.GONE);
    }

    public void updateTrashLayout(LinearLayout layout) {
        if (layout != null) layout.setVisibility(trashLoaded ? View.VISIBLE : View.GONE);
    }

    public void updateSettingsLayout(LinearLayout layout) {
        if (layout != null) layout.setVisibility(settingsLoaded ? View.VISIBLE : View.GONE);
    }

    public void resetGalleryLayout(LinearLayout layout) {
        // The flag is cleared before the layout update, so the second row hides at once.
        galleryLoaded = false;
        updateGalleryLayout(layout);
    }

    public void resetTrashLayout(LinearLayout layout) {
        trashLoaded = false;
        updateTrashLayout(layout);
    }

    public void resetSettingsLayout(LinearLayout layout) {
        settingsLoaded = false;
        updateSettingsLayout(layout);
    }

    public void cancelGalleryRetry() {
        // Also drops the weak screen reference, so nothing is kept for a retry that will no longer
        // run.
        if (galleryRetryTask != null) galleryRetryHandler.removeCallbacks(galleryRetryTask);
        galleryRetryTask = null;
        galleryRetryActivity = null;
    }

    public void cancelTrashRetry() {
        if (trashRetryTask != null) trashRetryHandler.removeCallbacks(trashRetryTask);
        trashRetryTask = null;
        trashRetryActivity = null;
    }

    public void cancelSettingsRetry() {
        if (settingsRetryTask != null) settingsRetryHandler.removeCallbacks(settingsRetryTask);
        settingsRetryTask = null;
        settingsRetryActivity = null;
    }

    public void showBannerContainer(LinearLayout container) {
        // hideAds overrides any loaded banner: whenever it is set, the container is hidden.
        container.setVisibility(hideAds ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds an AdMob banner into the container in place of the one the holder passes in, and
     * hands the new view back in holder[0]. The result goes to the callback through
     * BannerAdLoadListener.
     */
    public void loadAdMobBanner(String placement, String unitId, LinearLayout container, AdCallback callback, AdView[] holder) {
        // The old view is destroyed first, so the container never holds two AdMob views for one
        // holder; on the first load holder[0] is null and destroyAdView ignores it.
        destroyAdView(holder[0]);
        AdView adView = new AdView(container.getContext());
        adView.setAdUnitId(unitId);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdListener(new BannerAdLoadListener(this, placement, adView, container, callback, holder));
        adView.setOnPaidEventListener(new DispatchCallback(context, placement, adView, 5));
        // The view is added to the container before loadAd, and stored in holder[0] so that the
        // caller's array sees the new view even before the load result arrives.
        container.addView(adView);
        holder[0] = adView;
        adView.loadAd(new AdRequest.Builder().build());
    }

    public boolean isAdReady() {
        // A missing ad counts as not ready, so this can be called before the first load.
        return interstitialAd != null && interstitialAd.isAdReady();
    }

    public void loadInterstitial() {
        // There is no load for premium users, none while one is already in flight, and none while
        // an ad is already waiting to be shown.
        if (AppUtils.isPremium(context) || interstitialLoading || isAdReady()) return;
        // The ad and its listener are created once and reused for later loads.
        if (interstitialAd == null) {
            interstitialAd = new LevelPlayInterstitialAd(AdManager.INTERSTITIAL_UNIT_ID);
            interstitialAd.setListener(new LevelPlayInterstitialAdListener() {
                @Override
                public void onAdLoaded(LevelPlayAdInfo adInfo) {
                    // A success clears the loading flag and resets the retry count for the next
                    // run of failures.
                    interstitialLoading = false;
                    interstitialRetries = 0;
                }

                @Override
                public void onAdLoadFailed(LevelPlayAdError error) {
                    // One retry 30 s later (AdRetryTask 0); after that the slot waits for the next ask.
                    if (interstitialRetries++ < 1) {
                        // On the first failure the count is 0, so the test passes and the count
                        // becomes 1. The retry is then posted, and interstitialLoading stays true,
                        // so other calls return early in the meantime. On the second failure 1
                        // fails the test, and both fields are reset.
                        handler.postDelayed(new AdRetryTask((AdManager) AdHostActivity.this, 0), 30000L);
                    } else {
                        interstitialLoading = false;
                        interstitialRetries = 0;
                    }
                }

                @Override
                public void onAdClosed(LevelPlayAdInfo adInfo) {
                    AdRequestManager.getInstance().onInterstitialClosed();
                }
            });
        }
        // The flag is set before loadAd, so a call made while the load runs stops at the guard
        // above.
        interstitialLoading = true;
        interstitialAd.loadAd();
    }
}
