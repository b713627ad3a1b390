/*
 * A process-wide gatekeeper for full-screen ads. Show and close callbacks update fullScreenShowing
 * and two elapsedRealtime timestamps. The can-show and can-load methods read this state back into
 * a CanShowResult that carries the first block reason found. The ad flags start as true and are
 * overwritten once a remote-config fetch ends.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.content.Context;
import android.os.SystemClock;

import com.google.android.gms.tasks.Task;

import remoteconfig.RemoteConfig;

/**
 * Frequency and grace policy shared by the full-screen formats: one full-screen ad at a time, no
 * app-open ad right after an interstitial or a granted reward, and the remote-config ad flags.
 */
public final class AdRequestManager {

    /** Grace after an interstitial closed or a reward was granted, in elapsedRealtime ms. */
    public static final long GRACE_MS = 60_000L;

    /**
     * Created lazily by getInstance, which is synchronized so that two threads cannot create two
     * instances.
     */
    private static AdRequestManager instance;

    /**
     * Set while an app-open ad is on screen. It is cleared on dismissal, on display failure or
     * when an interstitial closes.
     */
    public boolean fullScreenShowing;
    /**
     * A value of 0 means the event has not happened yet. Otherwise it holds the elapsedRealtime of
     * the last event, which is compared against GRACE_MS.
     */
    public long interstitialClosedAt;
    public long rewardGrantedAt;
    public boolean exitNativeEnabled = true;
    public boolean sliderCloseInterstitialEnabled = true;

    public static synchronized AdRequestManager getInstance() {
        if (instance == null) instance = new AdRequestManager();
        return instance;
    }

    public enum BlockReason { PREMIUM, ALREADY_SHOWING, INTERSTITIAL_GRACE, REWARDED_SUCCESS_GRACE }

    public static final class CanShowResult {
        public final boolean allowed;
        public final BlockReason blockReason;

        /**
         * A null reason means allowed, so allowed and blockReason always agree.
         */
        CanShowResult(BlockReason blockReason) {
            this.allowed = blockReason == null;
            this.blockReason = blockReason;
        }
    }

    /**
     * The checks run in a fixed order and the first match wins: premium, already showing,
     * interstitial grace, reward grace. Example: an interstitial closed at 100000 ms and a check
     * at 130000 ms gives 30000 < 60000, so INTERSTITIAL_GRACE; at 160000 ms the difference equals
     * GRACE_MS and the ad is allowed.
     */
    public CanShowResult canShowAppOpenAd(Context context, String source) {
        long now = SystemClock.elapsedRealtime();
        if (AppUtils.isPremium(context)) return new CanShowResult(BlockReason.PREMIUM);
        if (fullScreenShowing) return new CanShowResult(BlockReason.ALREADY_SHOWING);
        if (interstitialClosedAt > 0L && now - interstitialClosedAt < GRACE_MS) {
            return new CanShowResult(BlockReason.INTERSTITIAL_GRACE);
        }
        if (rewardGrantedAt > 0L && now - rewardGrantedAt < GRACE_MS) {
            return new CanShowResult(BlockReason.REWARDED_SUCCESS_GRACE);
        }
        return new CanShowResult(null);
    }

    /**
     * Only premium blocks an interstitial load, and the placement argument is not read.
     */
    public CanShowResult canLoadInterstitial(Context context, String placement) {
        if (AppUtils.isPremium(context)) return new CanShowResult(BlockReason.PREMIUM);
        return new CanShowResult(null);
    }

    /**
     * Only an ad already on screen blocks a rewarded ad; premium status is not checked here.
     */
    public CanShowResult canShowRewarded(Context context, String placement) {
        if (fullScreenShowing) return new CanShowResult(BlockReason.ALREADY_SHOWING);
        return new CanShowResult(null);
    }

    public boolean isExitNativeEnabled() {
        return exitNativeEnabled;
    }

    public boolean isSliderCloseInterstitialEnabled() {
        return sliderCloseInterstitialEnabled;
    }

    public void onAppOpenDisplayed() {
        fullScreenShowing = true;
    }

    public void onAppOpenDismissed() {
        fullScreenShowing = false;
    }

    public void onAppOpenDisplayFailed() {
        fullScreenShowing = false;
    }

    public void onInterstitialClosed() {
        fullScreenShowing = false;
        interstitialClosedAt = SystemClock.elapsedRealtime();
    }

    /**
     * Starts the reward grace only and leaves fullScreenShowing unchanged.
     */
    public void onRewardGranted() {
        rewardGrantedAt = SystemClock.elapsedRealtime();
    }

    /** Starts the remote-config fetch; MultiTaskHandler tag 4 hands the result to onFetchComplete. */
    public void fetchFlags() {
        RemoteConfig config = RemoteConfig.getInstance();
        config.fetchAndActivate().addOnCompleteListener(new com.mirerel.cleanerforwhatsapp.MultiTaskHandler(4, this, config));
    }

    /**
     * Reads the ad flags from remote config once a fetch ends. A key with no value at all (the
     * static source, 0) keeps the built-in default.
     */
    public static void onFetchComplete(AdRequestManager manager, RemoteConfig config, Task task) {
        manager.exitNativeEnabled = flag(config.getValue("exit_native_enabled"), manager.exitNativeEnabled);
        manager.sliderCloseInterstitialEnabled = flag(config.getValue("slider_close_interstitial_enabled"), manager.sliderCloseInterstitialEnabled);
    }

    /**
     * For any source other than static, the fetched value's boolean is used, so a remote false
     * turns the flag off.
     */
    private static boolean flag(AdShowDecision value, boolean builtIn) {
        return value.code == RemoteConfig.VALUE_SOURCE_STATIC ? builtIn : value.toBoolean();
    }
}
