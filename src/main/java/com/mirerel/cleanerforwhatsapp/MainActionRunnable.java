/*
 * Runs one of two actions, chosen by mode, for MainActivity over a list of items. Mode 0 hands a
 * copy of the items to processItems, or shows a no_internet toast if the activity reports that
 * actions are blocked. Any other mode checks, under a lock on PremiumHelper.class, whether
 * auto-clean is on and the warning flag is unset; if the items amount to several accounts, it
 * switches "perform_clean" off, logs an event and posts OwnerRunnable mode 10 to the UI thread.
 */
package com.mirerel.cleanerforwhatsapp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.google.android.gms.internal.ads.xa;
import com.mirerel.cleanerforwhatsapp.shared.OwnerRunnable;

import com.mirerel.cleanerforwhatsapp.shared.PremiumHelper;

import java.util.ArrayList;

public final class MainActionRunnable implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final ArrayList items;

    public MainActionRunnable(MainActivity activity, ArrayList items, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                MainActivity activity = this.activity;
                ArrayList items = this.items;
                if (activity.isActionBlocked()) {
                    Toast.makeText(activity, R.string.no_internet, Toast.LENGTH_SHORT).show();
                } else {
                    // A new ArrayList is passed, so later changes to this.items do not alter the
                    // list processItems receives.
                    activity.processItems(new ArrayList(items));
                }
                break;
            }
            default: {
                // Turns auto-clean off once when it is on and several accounts are found,
                // then notifies on the UI thread.
                Activity activity = this.activity;
                ArrayList items = this.items;
                // Nothing is read or written once the activity is finishing.
                if (!activity.isFinishing()) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                    boolean confirmationDialogShown = false;
                    // Locking the class serializes this read-then-write of the preference flags
                    // against any other block that locks PremiumHelper.class.
                    synchronized (PremiumHelper.class) {
                        if (!prefs.getBoolean("auto_clean_multi_account_warning_seen", false)
                                && prefs.getBoolean("perform_clean", false)) {
                            boolean hasPrimaryAccount =
                                    (PremiumHelper.getPrimaryAccountId(prefs) != null);
                            // With a primary account set, that account is assumed to be among the
                            // items, so two items are needed; for example, 1 item with a primary
                            // is not multiple, but 1 item without one is.
                            boolean isMultipleAccountsCleaning = hasPrimaryAccount ?
                                    (items.size() > 1) : (items.size() >= 1);
                            if (isMultipleAccountsCleaning) {
                                prefs.edit().putBoolean("perform_clean", false).apply();
                                PremiumHelper.logEvent(activity, "auto_clean_disabled", new xa(9));
                                confirmationDialogShown = true;
                            }
                        }
                    }
                    // The UI call is made outside the lock and only after the flag was actually
                    // switched off here.
                    if (confirmationDialogShown) {
                        activity.runOnUiThread(new OwnerRunnable(activity, 10));
                    }
                }
            }
        }
    }
}
