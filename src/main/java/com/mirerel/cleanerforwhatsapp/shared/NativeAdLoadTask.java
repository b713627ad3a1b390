package com.mirerel.cleanerforwhatsapp.shared;

import android.app.Activity;

/** Runs one of NativeAdWaterfall's loaders for the captured activity and slot:
 * kind 0 the AdMob fallback, any other kind the LevelPlay loader. */
public final class NativeAdLoadTask implements Runnable {

    public final int kind;
    public final NativeAdWaterfall waterfall;
    /**
     * The activity is held until the task runs and is passed on as captured, with no liveness
     * check here.
     */
    public final Activity activity;
    public final DrawerItem slot;

    public NativeAdLoadTask(NativeAdWaterfall waterfall, Activity activity, DrawerItem slot, int kind) {
        this.kind = kind;
        this.waterfall = waterfall;
        this.activity = activity;
        this.slot = slot;
    }

    @Override
    public void run() {
        // Only kind 0 selects AdMob; every other value selects LevelPlay.
        if (kind == 0) { // AdMobFallback
            NativeAdWaterfall.loadAdMobFallbackFor(waterfall, activity, slot);
        } else { // LevelPlayFallback
            NativeAdWaterfall.loadLevelPlayFor(waterfall, activity, slot);
        }
    }
}
