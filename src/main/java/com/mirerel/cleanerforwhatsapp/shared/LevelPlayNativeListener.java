/*
 * Settles one LevelPlay native request. Both result callbacks first claim the shared flag, so
 * whichever of load or failure arrives first acts and a later answer returns at once. A fill
 * records the slider fill time and then passes the ad to the waterfall's binder. A failure logs
 * the LevelPlay placement and asks the waterfall whether loading should stop before it picks the
 * next network. Click and impression events are accepted and ignored.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.app.Activity;
import android.os.SystemClock;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd;
import com.ironsource.mediationsdk.ads.nativead.interfaces.LevelPlayNativeAdListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Listener of one LevelPlay native request of NativeAdWaterfall, the first step of the waterfall.
 * A fill is rendered; a failure goes on to Yandex in Russia and to Pangle (then AdMob) elsewhere.
 * The handled flag lets only the first answer of the request act.
 */
public final class LevelPlayNativeListener implements LevelPlayNativeAdListener {

    public final NativeAdWaterfall waterfall;
    public final Activity activity;
    public final DrawerItem placement;
    public final String lpPlacement;
    /**
     * The caller supplies this flag; it is not created here. Across every holder of the same
     * instance, only the first compareAndSet succeeds.
     */
    public final AtomicBoolean handled;

    public LevelPlayNativeListener(NativeAdWaterfall waterfall, Activity activity, DrawerItem placement, String lpPlacement, AtomicBoolean handled) {
        this.waterfall = waterfall;
        this.activity = activity;
        this.placement = placement;
        this.lpPlacement = lpPlacement;
        this.handled = handled;
    }

    @Override
    public void onAdLoaded(LevelPlayNativeAd nativeAd, AdInfo adInfo) {
        if (!handled.compareAndSet(false, true)) return;
        // The fill time is recorded only for SLIDER, and before binding. elapsedRealtime is
        // monotonic, so gaps measured against it are not thrown off by changes to the wall clock.
        if (placement == DrawerItem.SLIDER) waterfall.sliderFillElapsed = SystemClock.elapsedRealtime();
        waterfall.bindLevelPlay(nativeAd, placement);
    }

    @Override
    public void onAdLoadFailed(LevelPlayNativeAd nativeAd, IronSourceError error) {
        if (!handled.compareAndSet(false, true)) return;
        waterfall.logMenu("LevelPlay failed lpPlacement=" + lpPlacement);
        // The abort check comes first. When it holds, no other network is tried and the slot is
        // hidden.
        if (waterfall.shouldAbortLoad(activity)) {
            waterfall.hideSlot();
        } else if (AppUtils.isRussianRegion(activity)) {
            waterfall.loadYandexDirect(activity, placement);
        } else {
            waterfall.loadPangleDirect(activity, placement);
        }
    }

    @Override
    public void onAdClicked(LevelPlayNativeAd nativeAd, AdInfo adInfo) {
    }

    @Override
    public void onAdImpression(LevelPlayNativeAd nativeAd, AdInfo adInfo) {
    }
}
