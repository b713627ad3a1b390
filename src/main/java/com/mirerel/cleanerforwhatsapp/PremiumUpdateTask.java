/*
 * Applies a price result to the PremiumActivity held in the wrapper's target field. When both
 * purchased and restored are true, it stores the two prices and the label, marks prices ready,
 * rebuilds the price and status views and reveals the sections. It then either sends a
 * "lifetime"/"inapp" query through the activity's billingClient or posts PremiumActivityRunnable
 * mode 2. If either flag is false, it calls onLoadFailed directly.
 */
package com.mirerel.cleanerforwhatsapp;

import android.view.View;

import com.mirerel.cleanerforwhatsapp.shared.PremiumHelper;

import app.util.TaggedWrapper;

public final class PremiumUpdateTask implements Runnable {
    public final TaggedWrapper holder;
    public final boolean purchased;
    public final boolean restored;
    public final long firstValue;
    public final long secondValue;
    public final String label;

    public PremiumUpdateTask(TaggedWrapper holder, boolean purchased, boolean restored, long firstValue, long secondValue, String label) {
        this.holder = holder;
        this.purchased = purchased;
        this.restored = restored;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.label = label;
    }

    @Override
    public final void run() {
        PremiumActivity activity = (PremiumActivity) holder.target;
        if (purchased && restored) {
            // The chained assignments write the prices to the activity and keep local copies for
            // the discount call.
            long annual = activity.annualPrice = firstValue;
            long monthly = activity.monthlyPrice = secondValue;
            activity.priceLabel = label;
            PremiumHelper.discountPercent(annual, monthly);
            // pricesReady is set before applyPrices so that method sees the new values as ready.
            activity.pricesReady = true;
            activity.applyPrices();
            // The loading view may be absent, hence the null check before hiding it.
            View pl = activity.loadingView;
            if (pl != null) pl.setVisibility(View.GONE);
            activity.primaryPriceText.setText(activity.primaryPriceString);
            activity.statusText.setVisibility(View.VISIBLE);
            activity.statusText.setText(R.string.premium_active_label);
            activity.showPlans();
            activity.showFeatures();
            activity.showButtons();
            PremiumActivity.bindPrice(activity.primaryPriceText, activity.primaryPriceValue);
            PremiumActivity.bindPrice(activity.secondaryPriceText, activity.secondaryPriceValue);
            PremiumActivity.reveal(activity.statusText);
            PremiumActivity.reveal(activity.subtitleView);
            // Optional views are revealed only when present and already visible, so a section
            // hidden by earlier code stays hidden.
            if (activity.offerView != null && activity.offerView.getVisibility() == View.VISIBLE)
                PremiumActivity.reveal(activity.offerView);
            if (activity.trialView != null && activity.trialView.getVisibility() == View.VISIBLE)
                PremiumActivity.reveal(activity.trialView);
            if (activity.savingsView != null && activity.savingsView.getVisibility() == View.VISIBLE)
                PremiumActivity.reveal(activity.savingsView);
            if (activity.noteView != null && activity.noteView.getVisibility() == View.VISIBLE)
                PremiumActivity.reveal(activity.noteView);
            // The offer views and purchase button are updated after the reveal calls.
            activity.updateOfferViews();
            activity.updatePurchaseButton();
            e.d client = activity.billingClient;
            // The query is sent only when the client field is non-null and its b() returns true;
            // otherwise mode 2 is posted to the UI thread.
            if (client != null && client.b()) {
                // Query the one-time "lifetime" product
                c5.d productParams = new c5.d();
                productParams.a = "lifetime";
                productParams.b = "inapp";
                e.p_2 lifetimeParams = productParams.a();
                b5.k_2 productParamsWrapper =
                        new b5.k_2(lifetimeParams);
                e.o_2 paramsBuilder = new e.o_2();
                paramsBuilder.b(productParamsWrapper);
                e.o_2 params = paramsBuilder.a();
                // The callback is built with the activity and the value 20.
                client.d(params, new androidx.media3.common.o_2(activity, 20));
            } else {
                activity.runOnUiThread(new PremiumActivityRunnable(activity, 2));
            }
        } else {
            PremiumActivity.onLoadFailed(activity);
        }
    }
}
