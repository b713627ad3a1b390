package com.google.ads.mediation;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.mirerel.cleanerforwhatsapp.shared.DrawerItem;
import com.mirerel.cleanerforwhatsapp.shared.NativeAdWaterfall;

/**
 * Not a library class: the app's own AdMob listener of NativeAdWaterfall's last step, put under
 * this name by the shrinker. A failure ends the waterfall: the slot is hidden.
 */
public final class e_2 extends AdListener {
    public final NativeAdWaterfall waterfall;
    public final DrawerItem placement;

    public e_2(NativeAdWaterfall waterfall, DrawerItem placement) {
        this.waterfall = waterfall;
        this.placement = placement;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        waterfall.logMenu("AdMob failed placement=" + placement);
        waterfall.hideSlot();
    }
}
