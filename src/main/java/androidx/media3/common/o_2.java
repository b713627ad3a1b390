/*
 * b_3 picks which cast of c is made and which callback branch runs. Product details are first
 * reduced to one Product, then handed to the premium screen or to BillingManager. Screen updates
 * always go through runOnUiThread. Only kind 17 sets d, so only a kind 17 instance may receive
 * onComplete.
 */
package androidx.media3.common;

import com.android.billingclient.api.Purchase;
import com.mirerel.cleanerforwhatsapp.PersistedConfig;
import com.mirerel.cleanerforwhatsapp.PremiumActivity;
import com.mirerel.cleanerforwhatsapp.PremiumActivityRunnable;
import com.mirerel.cleanerforwhatsapp.PremiumUpdateTask;
import com.mirerel.cleanerforwhatsapp.SplashscreenActivity;
import com.mirerel.cleanerforwhatsapp.shared.BillingManager;
import com.mirerel.cleanerforwhatsapp.shared.PremiumHelper;
import com.mirerel.cleanerforwhatsapp.shared.ToastRunnable;

import app.util.TaggedWrapper;
import billing.OfferDetails;
import billing.Product;

import java.util.List;

/**
 * The app's own small callbacks that the shrinker merged under this library name: c is the
 * target and b_3 the kind. Kinds 18 and 19 are cancel tokens (read by FileOperations), kind 25
 * runs a category sheet confirmation (PersistedConfig). Kinds 20, 21 and 28 hear product details
 * (premium screen lifetime, premium screen plans, direct purchase), kind 23 the splash screen's
 * one-time purchases.
 */
public final class o_2 implements Runnable, e.ProductDetailsResponseListener, e.PurchasesResponseListener, com.google.android.gms.tasks.OnCompleteListener {
    /**
     * The target of the callback; its type depends on b_3, and a mismatched pair fails with a
     * ClassCastException.
     */
    public final Object c;
    public final int b_3;
    /** The review fallback (kind 17). */
    public final com.ironsource.ii d;

    /**
     * Every kind but 17 is built here, with no fallback.
     */
    public o_2(Object c, int b_3) {
        this.c = c;
        this.b_3 = b_3;
        this.d = null;
    }

    /** Kind 17: follows the in-app review flow started for trigger c; then the fallback d goes on. */
    public o_2(String trigger, com.ironsource.ii fallback) {
        this.c = trigger;
        this.b_3 = 17;
        this.d = fallback;
    }

    @Override
    public final void onComplete(com.google.android.gms.tasks.Task task) {
        android.util.Log.d("kml_review", "review flow ended: " + this.c);
        // Runs the fallback whatever the task's outcome, since the task is not inspected.
        this.d.run();
    }

    /** Kind 30: a native ad network rendered its view for NativeAdWaterfall c. */
    public final void onRendered(android.view.View view) {
        com.mirerel.cleanerforwhatsapp.shared.NativeAdWaterfall.showRendered(
                (com.mirerel.cleanerforwhatsapp.shared.NativeAdWaterfall) this.c, view);
    }

    @Override
    public final void run() {
        // Of the runnable kinds, only 25 acts; any other kind returns at once.
        switch (this.b_3) {
            case 25:
                ((PersistedConfig) this.c).run();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onProductDetailsResponse(e.g_2 billingResult, List<Product> list) {
        Product found = null;
        // A result code other than 0 or a null list leaves found null, which each branch treats as
        // "not available".
        if (billingResult.a == 0 && list != null) {
            for (Product product : list) {
                // Kind 21 keeps the last product with id "yearly_plan"; other kinds keep the last
                // product in the list. For example, with [monthly_plan, yearly_plan], both kinds
                // get yearly_plan, but with [yearly_plan, monthly_plan] kind 20 gets monthly_plan.
                if (b_3 != 21 || "yearly_plan".equals(product.productId)) {
                    found = product;
                }
            }
        }
        switch (this.b_3) {
            case 20: {
                PremiumActivity activity = (PremiumActivity) this.c;
                activity.lifetimeProduct = found;
                // The product is stored before the UI runnable is queued, so the runnable sees it.
                activity.runOnUiThread(new PremiumActivityRunnable(activity, 1));
                return;
            }
            case 21: {
                TaggedWrapper holder = (TaggedWrapper) this.c;
                PremiumActivity activity = (PremiumActivity) holder.target;
                Product monthly = null;
                if (billingResult.a == 0 && list != null) {
                    for (Product product : list) {
                        if ("monthly_plan".equals(product.productId)) monthly = product;
                    }
                }
                activity.yearlyProduct = found;
                activity.monthlyProduct = monthly;
                // A plan without offers yields null here, and its flag, price and currency fall
                // back to false, 0 and null.
                OfferDetails yearlyPlan = basePlan(found);
                OfferDetails monthlyPlan = basePlan(monthly);
                // Both plans must come back with a price, or the screen shows the load failure.
                activity.runOnUiThread(new PremiumUpdateTask(holder, yearlyPlan != null, monthlyPlan != null,
                        yearlyPlan == null ? 0L : PremiumHelper.getPriceAmountMicros(yearlyPlan),
                        monthlyPlan == null ? 0L : PremiumHelper.getPriceAmountMicros(monthlyPlan),
                        yearlyPlan == null ? null : PremiumHelper.getPriceCurrencyCode(yearlyPlan)));
                return;
            }
            default: {
                BillingManager manager = (BillingManager) this.c;
                manager.productDetails = found;
                // The product is stored even when null, so a later launch sees that the plan is
                // missing.
                if (found == null) {
                    // Only a purchase the user asked for reports the plan unavailable.
                    if (manager.launchPending) manager.activity.runOnUiThread(new ToastRunnable(manager, 1));
                } else if (manager.launchPending) {
                    // Cleared before the launch is queued, so a second details response does not
                    // start a second purchase flow.
                    manager.launchPending = false;
                    manager.activity.runOnUiThread(manager::launchBillingFlow);
                }
            }
        }
    }

    /** The plan's base offer (the one without an offer id), else its first offer. */
    private static OfferDetails basePlan(Product product) {
        // Any missing piece yields null rather than an exception.
        if (product == null || product.basePlans == null || product.basePlans.isEmpty()) return null;
        for (OfferDetails offer : product.basePlans) {
            if (offer != null && (offer.offerName == null || offer.offerName.isEmpty())) return offer;
        }
        // The first offer may itself be null.
        return product.basePlans.get(0);
    }

    /** Kind 23: the splash screen's lifetime check. */
    @Override
    public final void onQueryPurchasesResponse(e.g_2 billingResult, List<Purchase> purchases) {
        SplashscreenActivity activity = (SplashscreenActivity) ((TaggedWrapper) this.c).target;
        boolean lifetime = false;
        for (Purchase purchase : purchases) {
            // Any purchase whose a() contains "lifetime" and whose b() maps to state 1 counts; one
            // match is enough.
            if (purchase.a().contains("lifetime") && PremiumHelper.mapPurchaseState(purchase.b()) == 1) {
                lifetime = true;
            }
        }
        // Entitlements change only when the query succeeded; a failed query leaves them as they
        // were.
        if (billingResult.a == 0) {
            if (lifetime) {
                PremiumHelper.grantEntitlement(activity, "lifetime");
            } else if (PremiumHelper.isLifetimeOrPremium(activity) && !PremiumHelper.isPremium(activity)
                    || "true".equals(PremiumHelper.getDefaultPreferences(activity).getString("lifetime", "false"))) {
                // The store no longer has the lifetime purchase (refund), or the subscription ran out.
                PremiumHelper.revokePremium(activity);
            }
        }
        // proceed runs in every case, so the splash screen goes on even after a failed query.
        activity.proceed(lifetime, 0, null, false);
    }
}
