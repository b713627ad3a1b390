/*
 * Ends a native waterfall when its final AdMob request fails. The failure is logged with its
 * placement and the slot is hidden. Only the failure callback is overridden here, so every other
 * AdMob event keeps the behaviour inherited from AdListener.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * The AdMob listener of NativeAdWaterfall's last step. A failure ends the waterfall: the slot is
 * hidden.
 */
public final class AdMobNativeFailListener extends AdListener {
    public final NativeAdWaterfall waterfall;
    public final DrawerItem placement;

    public AdMobNativeFailListener(NativeAdWaterfall waterfall, DrawerItem placement) {
        this.waterfall = waterfall;
        this.placement = placement;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        waterfall.logMenu("AdMob failed placement=" + placement);
        waterfall.hideSlot();
    }
}
