/*
 * Runs one PremiumActivity UI action chosen by mode: 0 shows a long premium_not_available toast, 1
 * refreshes the purchase UI, 2 reports billing as unavailable, and any other value calls
 * onLoadFailed. PremiumUpdateTask posts mode 2 when its billing step cannot proceed.
 */
package com.mirerel.cleanerforwhatsapp;

import android.widget.Toast;

public final class PremiumActivityRunnable implements Runnable {
    public final int mode;
    public final PremiumActivity activity;

    public PremiumActivityRunnable(PremiumActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        PremiumActivity activity = this.activity;
        switch (mode) {
            case 0: {
                android.widget.Toast.makeText(activity, R.string.premium_not_available, Toast.LENGTH_LONG).show();
                break;
            }
            case 1: {
                activity.refreshPurchaseUi();
                break;
            }
            case 2: {
                activity.onBillingUnavailable();
                break;
            }
            default: {
                PremiumActivity.onLoadFailed(activity);
            }
        }
    }
}
