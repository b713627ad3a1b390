/*
 * Drives the premium screen from loading prices to restarting the app. onCreate binds the views
 * and builds billingClient. The wrapper passed to billingClient.g loads the products, and
 * applyPrices, updateOfferViews and refreshPurchaseUi turn them into text. A click hands the
 * chosen product to launchPurchase. The store's answer reaches onPurchasesUpdated, which keeps the
 * purchase in pendingPurchase for acknowledgement. The verification reply then arrives in onError,
 * which either saves premium and restarts from the splash screen or clears the purchase token.
 */
package com.mirerel.cleanerforwhatsapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mirerel.cleanerforwhatsapp.shared.BillingHelper;
import com.mirerel.cleanerforwhatsapp.shared.PremiumHelper;
import com.mirerel.cleanerforwhatsapp.shared.ResultCallback;
import com.mirerel.cleanerforwhatsapp.shared.SubscriptionInfo;

import app.callbacks.DispatchCallback;
import app.util.TaggedWrapper;
import billing.Product;
import billing.ProductInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The premium screen: loads the yearly and monthly plans and the lifetime product from billing,
 * shows their prices, starts a purchase, and hands a new purchase to acknowledgement and server
 * verification. When the plans can't be loaded it shows the failure message.
 */
public class PremiumActivity extends AppCompatActivity implements e.n_2, ResultCallback {

    public FirebaseAnalytics analytics;
    public String source;
    /**
     * Micro-unit price and currency of the lifetime product, set in launchPurchase just before its
     * flow starts. A subscription purchase leaves them unchanged.
     */
    public long price;
    public String currency;
    /**
     * The purchase awaiting verification. onPurchasesUpdated sets it, and onError reads its token
     * and product ids and nulls it on success. When several purchases qualify in one update, the
     * last one wins.
     */
    public Purchase pendingPurchase;
    /**
     * Set on the first successful verification, so a repeated reply cannot start the splash screen
     * twice.
     */
    public boolean restarting;
    public e.d billingClient;

    public Product yearlyProduct;
    public Product monthlyProduct;
    public Product lifetimeProduct;
    public long annualPrice;
    public long monthlyPrice;
    public String priceLabel;
    public boolean pricesReady;
    public String primaryPriceString;
    public String primaryPriceValue;
    public String secondaryPriceValue;

    public View loadingView;
    public TextView statusText;
    public TextView primaryPriceText;
    public TextView secondaryPriceText;
    public View subtitleView;
    public TextView offerView;
    public TextView trialView;
    public TextView savingsView;
    public View noteView;
    public View plansView;
    public View featuresView;
    public View buttonsView;
    public Button yearlyButton;
    public Button monthlyButton;
    public Button lifetimeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        analytics = FirebaseAnalytics.getInstance(this);
        source = getIntent().getStringExtra("source");
        loadingView = findViewById(R.id.premium_loading);
        statusText = findViewById(R.id.premium_status);
        primaryPriceText = findViewById(R.id.premium_price_primary);
        secondaryPriceText = findViewById(R.id.premium_price_secondary);
        subtitleView = findViewById(R.id.premium_subtitle);
        offerView = findViewById(R.id.premium_offer);
        trialView = findViewById(R.id.premium_trial);
        savingsView = findViewById(R.id.premium_savings);
        noteView = findViewById(R.id.premium_note);
        plansView = findViewById(R.id.premium_plans);
        featuresView = findViewById(R.id.premium_features);
        buttonsView = findViewById(R.id.premium_buttons);
        yearlyButton = findViewById(R.id.premium_buy_yearly);
        monthlyButton = findViewById(R.id.premium_buy_monthly);
        lifetimeButton = findViewById(R.id.premium_buy_lifetime);
        // The product fields are read at click time, not now. A click before the products load
        // therefore passes null, and launchPurchase takes its fallback path.
        yearlyButton.setOnClickListener(v -> launchPurchase(yearlyProduct));
        monthlyButton.setOnClickListener(v -> launchPurchase(monthlyProduct));
        lifetimeButton.setOnClickListener(v -> launchPurchase(lifetimeProduct));

        e.b builder = new e.b(this);
        builder.a = new x5.d(7);
        builder.d = true;
        builder.c = this;
        billingClient = builder.a();
        // TaggedWrapper 12 queries the plans once connected, or reports the failure.
        billingClient.g(new TaggedWrapper(this, 12));
    }

    @Override
    protected void onDestroy() {
        billingClient.a();
        super.onDestroy();
    }

    public void launchPurchase(Product product) {
        // A missing product, or billingClient.b() returning false, stops here and posts
        // PremiumActivityRunnable 0 to the UI thread instead of starting a flow.
        if (product == null || !billingClient.b()) {
            runOnUiThread(new PremiumActivityRunnable(this, 0));
            return;
        }
        ProductInfo oneTime = product.defaultInfo();
        // Only the lifetime product records its price and currency, and only when it has default
        // info.
        if ("lifetime".equals(product.productId) && oneTime != null) {
            price = oneTime.priceMicros;
            currency = oneTime.currencyCode;
        }
        PremiumHelper.launchBillingFlow(this, billingClient, product);
    }

    /** A purchase from the store: acknowledge it once, then DispatchCallback case 3 verifies it. */
    @Override
    public void onPurchasesUpdated(e.g_2 billingResult, List list) {
        // Any response code other than 0, or a missing purchase list, drops the whole update
        // without touching pendingPurchase.
        if (billingResult.a != 0 || list == null) {
            return;
        }
        for (Object item : list) {
            Purchase purchase = (Purchase) item;
            String token = purchase.d();
            // A purchase is taken only when its state maps to 1, its JSON has acknowledged set to
            // false, and BillingHelper.shouldProcess accepts the token. A JSON without the
            // acknowledged key counts as acknowledged and is skipped.
            if (PremiumHelper.mapPurchaseState(purchase.b()) == 1 && !purchase.c.optBoolean("acknowledged", true)
                    && BillingHelper.shouldProcess(this, token)) {
                pendingPurchase = purchase;
                b4.m_2 params = new b4.m_2(2);
                params.c = token;
                billingClient.f(params, new DispatchCallback(this, purchase, token, 3));
            }
        }
    }

    @Override
    public void onSuccess(String result, String details) {
    }

    /** The verification server's reply (RequestTask hands every reply here). */
    @Override
    public void onError(String message) {
        // The token is captured before parsing, so the clearPurchase call at the end gets it on
        // every failure path. It is null when no purchase is pending.
        String token = pendingPurchase == null ? null : pendingPurchase.d();
        try {
            JSONObject reply = new JSONObject(message);
            // getString throws when expiryTimeMillis is missing. The exception is caught below,
            // and the token is cleared as for a rejected reply.
            String expiry = reply.getString("expiryTimeMillis");
            // Only an expiry in the future counts as active premium. A past expiry skips saving
            // and falls through to clearPurchase.
            if (PremiumHelper.isFutureTimestamp(expiry)) {
                PremiumHelper.savePremiumState(this, expiry, reply.optString("autoRenewing", null),
                        reply.has("paymentState") ? reply.getString("paymentState") : null);
                List<String> products = pendingPurchase == null ? null : pendingPurchase.a();
                // With no pending purchase or an empty product list, the log uses the id
                // yearly_plan. Otherwise it uses the purchase's first product id.
                BillingHelper.logPurchase(this, analytics, source, products == null || products.isEmpty() ? "yearly_plan" : products.get(0),
                        annualPrice, priceLabel, token);
                pendingPurchase = null;
                // NEW_TASK with CLEAR_TASK starts the splash screen in a fresh task, and
                // finishAffinity closes this one, so the app starts over after premium is saved.
                if (!restarting) {
                    restarting = true;
                    Intent intent = new Intent(this, SplashscreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finishAffinity();
                }
                return;
            }
        } catch (JSONException e) {
            e.getMessage();
        }
        BillingHelper.clearPurchase(token);
    }

    /** Formats the loaded plan prices into the strings the price views show. */
    public void applyPrices() {
        String yearly = PremiumHelper.formatPrice(this, annualPrice, priceLabel);
        String monthly = PremiumHelper.formatPrice(this, monthlyPrice, priceLabel);
        // A price that cannot be formatted gives an empty primary string and null labels.
        // bindPrice would hide views given either value.
        primaryPriceString = yearly == null ? "" : yearly;
        primaryPriceValue = yearly == null ? null : getString(R.string.premium_price_year, yearly);
        secondaryPriceValue = monthly == null ? null : getString(R.string.premium_price_month, monthly);
        int savings = PremiumHelper.percentOff(monthlyPrice, annualPrice);
        // The savings badge shows only for a positive percentage. Its text is set either way.
        savingsView.setVisibility(savings > 0 ? View.VISIBLE : View.GONE);
        savingsView.setText(getString(R.string.premium_savings, savings));
    }

    public void showPlans() {
        plansView.setVisibility(View.VISIBLE);
        noteView.setVisibility(View.VISIBLE);
    }

    public void showFeatures() {
        featuresView.setVisibility(View.VISIBLE);
    }

    public void showButtons() {
        buttonsView.setVisibility(View.VISIBLE);
    }

    /** Trial and promo of the yearly plan's chosen offer. */
    public void updateOfferViews() {
        SubscriptionInfo info = PremiumHelper.buildSubscriptionInfo(yearlyProduct, PremiumHelper.selectOfferDetails(yearlyProduct));
        // When no info is built for the chosen yearly offer, both the trial and promo views are
        // hidden and their old text is kept.
        trialView.setVisibility(info != null && info.hasTrial ? View.VISIBLE : View.GONE);
        offerView.setVisibility(info != null && info.hasPromo ? View.VISIBLE : View.GONE);
        if (info != null) {
            trialView.setText(getString(R.string.premium_trial, info.trialDays));
            offerView.setText(info.promoPrice);
        }
    }

    /** Buying is possible once prices are loaded, and not for a premium user. */
    public void updatePurchaseButton() {
        // Buying needs loaded prices and a non-premium user. All three buttons are enabled or
        // disabled together.
        boolean canBuy = pricesReady && !PremiumHelper.isPremium(this);
        yearlyButton.setEnabled(canBuy);
        monthlyButton.setEnabled(canBuy);
        lifetimeButton.setEnabled(canBuy);
    }

    /** The lifetime product answered: show its price, or hide it when the store has none. */
    public void refreshPurchaseUi() {
        ProductInfo oneTime = lifetimeProduct == null ? null : lifetimeProduct.defaultInfo();
        // A missing lifetime product, or one without default info, hides its button. Otherwise the
        // label is the buy text, a space, then the store's formatted price.
        lifetimeButton.setVisibility(oneTime == null ? View.GONE : View.VISIBLE);
        if (oneTime != null) {
            lifetimeButton.setText(getString(R.string.premium_buy_lifetime) + " " + oneTime.formattedPrice);
        }
        updatePurchaseButton();
    }

    public void onBillingUnavailable() {
        // Unlike onLoadFailed, this hides only the loading view and the lifetime button and leaves
        // the plans and buttons as they are.
        loadingView.setVisibility(View.GONE);
        lifetimeButton.setVisibility(View.GONE);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(R.string.premium_billing_unavailable);
    }

    /** The plans could not be loaded: no prices and no purchase buttons, only the message. */
    public static void onLoadFailed(PremiumActivity activity) {
        // Clearing pricesReady keeps any later updatePurchaseButton call from enabling the
        // buttons.
        activity.pricesReady = false;
        activity.loadingView.setVisibility(View.GONE);
        activity.plansView.setVisibility(View.GONE);
        activity.buttonsView.setVisibility(View.GONE);
        activity.statusText.setVisibility(View.VISIBLE);
        activity.statusText.setText(R.string.premium_load_failed);
    }

    public static void bindPrice(TextView view, String value) {
        // A null or empty value hides the view. Any other value shows it with that text.
        view.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
        view.setText(value);
    }

    /** Fades a view in. */
    public static void reveal(View view) {
        // Alpha is reset to 0 first, so the 300 ms fade always runs from fully transparent, even
        // on a view that is already showing.
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(300L).start();
    }
}
