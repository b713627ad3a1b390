package com.mirerel.cleanerforwhatsapp.shared;

import com.mirerel.cleanerforwhatsapp.MainActivity;

/** Kind 0 loads the placement ads 3 and 9; any other kind loads the native exit
 * ad when it is enabled and no fresh ad or load is already there. */
public final class ExitAdTask implements Runnable {

    public final int kind;
    public final AdManager owner;
    public final MainActivity activity;

    public ExitAdTask(AdManager owner, MainActivity activity, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void run() {
        AdManager owner = this.owner;
        MainActivity activity = this.activity;
        if (kind == 0) { // ExitPlacements
            owner.loadPlacementAd(activity, 3);
            owner.loadPlacementAd(activity, 9);
        } else { // ExitNativeLoad
            // Returns before creating the waterfall when exit native ads are disabled.
            if (!AdRequestManager.getInstance().isExitNativeEnabled()) return;
            // Created once and reused for later exit loads.
            if (owner.exitWaterfall == null) owner.exitWaterfall = new NativeAdWaterfall(activity);
            // exitAdLoading is set before load, so repeated runs do not start a second request
            // while one is pending.
            if (!owner.exitAdLoading && !owner.exitWaterfall.isSlotFresh()
                    && !owner.exitWaterfall.isLoadInProgress()) {
                owner.exitAdLoading = true;
                owner.exitWaterfall.load(activity, DrawerItem.EXIT, null, null);
            }
        }
    }
}
