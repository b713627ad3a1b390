/*
 * Runs a Google Play Billing purchase of the "yearly_plan" subscription from an activity and
 * completes the upgrade. startDirectPurchase either launches at once or sets launchPending and
 * calls connectBilling. connectBilling builds the client once, passing this object to the builder,
 * then queries the product directly or hands a callback to the connection. onPurchasesUpdated
 * picks out unacknowledged purchases, stores the plan, token and product ids in fields, and
 * submits the token with a DispatchCallback. onError later reads those fields to record success
 * and restart at the splash screen, or clears the token.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.ads.vc;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mirerel.cleanerforwhatsapp.SplashscreenActivity;

import app.callbacks.DispatchCallback;
import app.util.TaggedWrapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Direct Google Play Billing purchase flow for the yearly plan.
 */
public final class BillingManager implements e.n_2, ResultCallback {

    public final AppCompatActivity activity;
    public final Context context;
    /** Cleared when the billing connection answers (TaggedWrapper 15); nothing reads it. */
    public boolean connecting;
    public final FirebaseAnalytics analytics;
    public e.d billingClient;
    public String source;
    public OfferParams activeSubscription;
    public billing.Product productDetails;
    public boolean launchPending;
    public Boolean lastCheckResult;
    public boolean expiryHandled;
    public String pendingPlanId;
    public String purchaseToken;
    public ArrayList pendingProductIds = new ArrayList();

    public BillingManager(AppCompatActivity activity) {
        this.activity = activity;
        this.context = activity;
        this.analytics = FirebaseAnalytics.getInstance(activity);
    }

    @Override
    public void onSuccess(String documentId, String routingTarget) {
    }

    @Override
    public void onError(String errorMessage) {
        AppCompatActivity activity = this.activity;
        // An empty message, "300" or "400" skips parsing and clears the pending token. So does
        // text that is not JSON, lacks expiryTimeMillis, or carries an expiry that is not in the
        // future.
        if (!TextUtils.isEmpty(errorMessage) && !"300".equals(errorMessage) && !"400".equals(errorMessage)) {
            try {
                JSONObject jsonObject = new JSONObject(errorMessage);
                String expiryTime = jsonObject.getString("expiryTimeMillis");
                if (PremiumHelper.isFutureTimestamp(expiryTime)) {
                    PremiumHelper.savePremiumState(activity, expiryTime, jsonObject.optString("autoRenewing", null), jsonObject.has("paymentState") ? jsonObject.getString("paymentState") : null);
                    // These fallbacks keep the analytics record complete when no purchase set a
                    // plan id or no caller set a source.
                    String str = this.pendingPlanId;
                    if (str == null) {
                        str = "yearly_plan";
                    }
                    String str2 = this.source;
                    if (str2 == null) {
                        str2 = "unknown_direct_billing";
                    }
                    BillingHelper.recordSuccess(activity, this.analytics, str2, str, this.pendingProductIds, this.activeSubscription, this.purchaseToken);
                    this.pendingPlanId = null;
                    // expiryHandled is never reset, not even by reset(), so the splash restart and
                    // finishAffinity run at most once per BillingManager. Later successes still
                    // save state and record analytics.
                    if (this.expiryHandled) {
                        return;
                    }
                    this.expiryHandled = true;
                    Intent intent = new Intent(activity, SplashscreenActivity.class);
                    intent.addFlags(268468224);
                    activity.startActivity(intent);
                    activity.finishAffinity();
                    return;
                }
                BillingHelper.clearPurchase(this.purchaseToken);
                return;
            } catch (JSONException e) {
                BillingHelper.clearPurchase(this.purchaseToken);
                e.toString();
                return;
            }
        }
        BillingHelper.clearPurchase(this.purchaseToken);
    }

    /**
     * Drops the per-launch state and the client, calling a() on the client before nulling it so
     * the next connectBilling builds a fresh one. purchaseToken, pendingProductIds and
     * expiryHandled are kept.
     */
    public void reset() {
        this.launchPending = false;
        this.source = null;
        this.pendingPlanId = null;
        this.activeSubscription = null;
        this.productDetails = null;
        this.lastCheckResult = null;
        e.d billingClient = this.billingClient;
        if (billingClient != null) {
            billingClient.a();
            this.billingClient = null;
        }
    }

    public void connectBilling() {
        // The client is built lazily and reused while the field is non-null.
        if (this.billingClient == null) {
            x5.d connectionConfig = new x5.d(7);
            AppCompatActivity appCompatActivity = this.activity;
            e.b billingClientBuilder = new e.b(appCompatActivity);
            billingClientBuilder.a = connectionConfig;
            billingClientBuilder.d = true;
            billingClientBuilder.c = this;
            this.billingClient = billingClientBuilder.a();
        }
        // When b() returns true the product query runs at once; otherwise g() is handed a
        // TaggedWrapper with tag 15 instead of querying here.
        if (this.billingClient.b()) {
            queryProducts();
        } else {
            this.billingClient.g(new TaggedWrapper(this, 15));
        }
    }

    public void startDirectPurchase(String source) {
        // If showErrorDialog returns true, nothing else happens, not even recording the source.
        if (DialogUtils.showErrorDialog(this.activity)) {
            return;
        }
        HashSet handledTokens = BillingHelper.handledTokens;
        this.source = TextUtils.isEmpty(source) ? "unknown" : source;
        e.d billingClient = this.billingClient;
        // Launching needs a client for which b() is true plus loaded productDetails; without
        // either, launchPending is set and the connection path runs instead.
        if (billingClient == null || !billingClient.b() || this.productDetails == null) {
            this.launchPending = true;
            connectBilling();
        } else {
            launchBillingFlow();
        }
    }

    public void launchBillingFlow() {
        e.d billingClient = this.billingClient;
        // Returns silently when there is no client or product yet; startDirectPurchase routes
        // those cases through connectBilling.
        if (billingClient == null || this.productDetails == null) {
            return;
        }
        String str = this.source;
        if (str == null) {
            str = "unknown";
        }
        HashSet handledTokens = BillingHelper.handledTokens;
        FirebaseAnalytics firebaseAnalytics = this.analytics;
        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            if (TextUtils.isEmpty(str)) {
                str = "unknown";
            }
            bundle.putString("source", str);
            bundle.putString("product_id", "yearly_plan");
            firebaseAnalytics.logEvent("direct_billing_launch", bundle);
        }
        e.d billingClient2 = this.billingClient;
        vc returnCode = PremiumHelper.launchBillingFlow(this.activity, billingClient2, this.productDetails);
        // Only when the returned object's b flag is set is its c kept as activeSubscription, which
        // onError passes to BillingHelper.recordSuccess.
        if (returnCode.b) {
            this.activeSubscription = (OfferParams) returnCode.c;
        }
    }

    /** The connection answered OK: load the yearly plan. */
    public void onBillingReady() {
        this.connecting = false;
        queryProducts();
    }

    public void queryProducts() {
        if (this.billingClient == null) {
            return;
        }
        e.o_2 builder = new e.o_2();
        c5.d productBuilder = new c5.d();
        // The request names a single product, id "yearly_plan" with type "subs"; the answer goes
        // to an androidx.media3.common.o_2 built with this object and tag 28.
        productBuilder.a = "yearly_plan";
        productBuilder.b = "subs";
        e.p_2 build = productBuilder.a();
        int i = b5.g_2.c;
        builder.b(new b5.k_2(build));
        e.o_2 request = builder.a();
        this.billingClient.d(request, new androidx.media3.common.o_2(this, 28));
    }

    @Override
    public void onPurchasesUpdated(e.g_2 billingResult, List list) {
        // Only a result whose a is 0 and that carries a list is examined; anything else is ignored
        // with no feedback.
        if (billingResult.a == 0 && list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Purchase purchase2 = (Purchase) it.next();
                int i = PremiumHelper.mapPurchaseState(purchase2.b());
                AppCompatActivity appCompatActivity = this.activity;
                // Mapped state 2 shows the already-premium toast on the UI thread; state 1 may be
                // processed; other states are skipped.
                if (i == 2) {
                    appCompatActivity.runOnUiThread(new ToastRunnable(this, 0));
                } else if (i == 1) {
                    e.d billingClient = this.billingClient;
                    // A purchase whose JSON lacks "acknowledged" counts as acknowledged and is
                    // skipped.
                    if (billingClient != null && !purchase2.c.optBoolean("acknowledged", true)) {
                        String packageName = purchase2.d();
                        if (BillingHelper.shouldProcess(appCompatActivity, packageName)) {
                            ArrayList skus = purchase2.a();
                            // The first product id becomes the plan, so ["yearly_plan"] gives
                            // "yearly_plan"; an empty list also falls back to "yearly_plan".
                            this.pendingPlanId = !skus.isEmpty() ? (String) skus.get(0) : "yearly_plan";
                            this.purchaseToken = packageName;
                            ArrayList skus2 = purchase2.a();
                            this.pendingProductIds = new ArrayList(skus2);
                            // A null token throws IllegalArgumentException out of this listener,
                            // after the fields above have already been overwritten.
                            if (packageName != null) {
                                b4.m_2 consumeParams = new b4.m_2(2);
                                consumeParams.c = packageName;
                                this.billingClient.f(consumeParams, new DispatchCallback(this, purchase2, packageName, 9));
                            } else {
                                throw new IllegalArgumentException("Purchase token must be set");
                            }
                        }
                    }
                }
            }
        }
    }
}
