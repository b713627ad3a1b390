/*
 * Static helpers shared by the purchase flows: a process-wide set of purchase tokens, the
 * verification server address read from preferences, and two analytics events. A token is
 * processed once until clearPurchase releases it. shouldProcess and clearPurchase are synchronized
 * on the class, so token adds and removes from different threads do not interleave.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mirerel.cleanerforwhatsapp.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/** Bookkeeping of handled purchases and the purchase analytics events. */
public abstract class BillingHelper {

    /** Purchase tokens being verified or verified in this process. */
    public static final HashSet<String> handledTokens = new HashSet<>();

    /** Screens whose promo banner was already logged in this process. */
    public static final Set<String> shownScreens = new HashSet<>();

    /**
     * The purchase verification endpoint: the "purchase_server_url" setting, by default the
     * address in R.string.purchase_server_url (this machine).
     */
    public static String serverUrl(Context context) {
        // A stored preference overrides the string resource, which serves only as the default.
        return PremiumHelper.getDefaultPreferences(context)
                .getString("purchase_server_url", context.getString(R.string.purchase_server_url));
    }

    /** True the first time a purchase token is seen, so each purchase is verified once. */
    public static synchronized boolean shouldProcess(Context context, String purchaseToken) {
        // An empty or null token is never processed. HashSet.add returns false for a token already
        // present, so repeat calls return false until the token is removed.
        return !TextUtils.isEmpty(purchaseToken) && handledTokens.add(purchaseToken);
    }

    /** The server did not confirm the purchase: let a later update verify it again. */
    public static synchronized void clearPurchase(String purchaseToken) {
        handledTokens.remove(purchaseToken);
    }

    /** A purchase that is not posted to the server (or whose data did not parse) is not kept. */
    public static void reportPurchase(String purchaseToken) {
        // Goes through clearPurchase, so the removal happens under the class lock.
        clearPurchase(purchaseToken);
    }

    /** Logs the verified subscription bought through the direct purchase flow. */
    public static void recordSuccess(Context context, FirebaseAnalytics analytics, String source, String planId,
                                     ArrayList productIds, OfferParams offer, String purchaseToken) {
        Bundle bundle = new Bundle();
        bundle.putString("source", source);
        bundle.putString("product_id", planId);
        // The product list is logged in its string form, and the offer fields are added only when
        // an offer is given.
        bundle.putString("products", String.valueOf(productIds));
        if (offer != null) {
            bundle.putString("offer_id", offer.offerId);
            bundle.putBoolean("free_trial", offer.hasFreeTrial);
        }
        analytics.logEvent("direct_billing_success", bundle);
    }

    /** Logs a purchase from the premium screen; price in micros of the currency. */
    public static void logPurchase(Context context, FirebaseAnalytics analytics, String source, String productId,
                                   long priceMicros, String currency, String purchaseToken) {
        Bundle bundle = new Bundle();
        bundle.putString("source", source);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, productId);
        // Value and currency are logged together, and only for a positive price. Micros are
        // divided by one million, so 4990000 becomes 4.99.
        if (priceMicros > 0 && !TextUtils.isEmpty(currency)) {
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, priceMicros / 1_000_000.0);
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        }
        analytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
    }
}
