/*
 * Runs one SettingsActivity action chosen by mode. Mode 0 starts a direct purchase of "auto_clean"
 * when a billing manager exists. Any other mode restarts the app from its launch intent with
 * CLEAR_TOP and CLEAR_TASK, as FolderValidationTask requests with mode 1 after accepting a folder.
 */
package com.mirerel.cleanerforwhatsapp;

import android.content.Intent;

import com.mirerel.cleanerforwhatsapp.shared.BillingManager;

public final class SettingsActivityRunnable implements Runnable {
    public final int mode;
    public final SettingsActivity activity;

    public SettingsActivityRunnable(SettingsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        SettingsActivity activity = this.activity;
        switch (mode) {
            case 0: {
                BillingManager manager = activity.billingManager;
                // A null billing manager makes this mode do nothing.
                if (manager != null) manager.startDirectPurchase("auto_clean");
                break;
            }
            default: {
                if (!activity.isFinishing()) {
                    Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                    // The package manager can return no launch intent, in which case nothing is
                    // started.
                    if (launch != null) {
                        launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(launch);
                    }
                }
            }
        }
    }
}
