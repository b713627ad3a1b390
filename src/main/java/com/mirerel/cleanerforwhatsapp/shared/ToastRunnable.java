/*
 * Shows a long billing toast for a BillingManager's activity. Toast needs a thread with a Looper,
 * and onPurchasesUpdated posts kind 0 through runOnUiThread.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.widget.Toast;

import com.mirerel.cleanerforwhatsapp.R;

public final class ToastRunnable implements Runnable {
    public final int kind;

    public final BillingManager owner;

    public ToastRunnable(BillingManager owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        int d = kind;
        BillingManager w = owner;
        switch (d) {
            case 0:
                Toast.makeText(w.activity, R.string.already_premium, 1).show();
                return;
            default:
                // Any kind other than 0 also clears launchPending before the product-not-available
                // toast.
                w.launchPending = false;
                Toast.makeText(w.activity, R.string.this_product_is_not_available, 1).show();
                return;
        }
    }
}
