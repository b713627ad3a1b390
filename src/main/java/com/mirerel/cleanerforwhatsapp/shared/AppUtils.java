/*
 * Gathers the app's static helpers around one shared store, the default SharedPreferences, which
 * holds the premium entitlement keys ("Premuim", "lifetime", "expiryTimeMillis", "myFlag",
 * "myFlagType", "myFlagDate"), account ids, the sort choice and action timestamps. Entitlement
 * writers apply their edits first and then call syncPremiumUserProperty, which rereads them
 * through isPremium to set the Firebase Analytics "is_premium" user property. Billing offer choice
 * reads the remote-config promo window (isPromoActive, getPromoOfferTag) and turns base plans or
 * one-time offers into the parameters used to launch a purchase and to describe trial, promo and
 * recurring prices. The rest covers account labels, Storage Access Framework child listing, ad
 * view binding and snackbar anchoring, SHA-256 hashing and analytics event logging, with static
 * flags holding per-process state.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import ads.ClickListener;
import billing.OfferDetails;
import billing.Product;
import billing.ProductFlowParams;
import billing.ProductInfo;
import billing.RawPricingPhase;
import config.ConnectionConfig;
import items.ProductDetailsItem;
import model.MediaItem2;
import pricing.PricingInfo;
import query.QueryParams;
import remoteconfig.RemoteConfig;

import com.android.billingclient.api.Purchase;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGImageItem;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData;
import com.google.android.gms.internal.ads.vc;
import com.google.android.gms.internal.ads.xa;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mirerel.cleanerforwhatsapp.PremiumActivity;
import com.mirerel.cleanerforwhatsapp.R;
import com.mirerel.cleanerforwhatsapp.SortComparator;
import com.mirerel.cleanerforwhatsapp.SplashscreenActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

/**
 * Declared abstract and given only static members, so code calls these helpers through the class
 * name rather than through an instance.
 */
public abstract class AppUtils {

    // ---- State flags ----

    public static volatile boolean initialized;

    /**
     * Volatile, so a value written on one thread is visible to reads on any other thread without
     * extra locking.
     */
    public static volatile boolean paused;

    /** Cached result of the Russian-region check. */
    public static Boolean cachedRussianRegion = null;

    /** Set once app_open_eligible has been logged in this process. */
    public static volatile boolean openEligibleLogged = false;

    /**
     * Held by markFirstCleanCompleted around the exists check and createNewFile, so two threads
     * cannot both find the marker missing and both go on to log the event.
     */
    public static final Object fileLock = new Object();

    public static final SortComparator pendingLock = new SortComparator(1);

    /**
     * Any Context that is not an Activity, such as the application context, counts as alive; an
     * Activity counts only while it is neither finishing nor destroyed. bindNativeAd checks this
     * first so it does not bind ad views into a screen that is going away.
     */
    public static boolean isContextAlive(Context context) {
        if (!(context instanceof Activity)) return true;
        Activity activity = (Activity) context;
        if (activity.isFinishing()) return false;
        return !activity.isDestroyed();
    }

    // ---- Premium helpers ----

    public static boolean isFutureTimestamp(String millisString) {
        // Empty text is false, and so is anything parseTimestamp reads as 0 or less, since 0 is
        // its result for unreadable input. A readable value is true only while it lies after the
        // current wall-clock time in epoch milliseconds.
        if (TextUtils.isEmpty(millisString)) return false;
        long parsed = parseTimestamp(millisString);
        if (parsed <= 0L) return false;
        return parsed > System.currentTimeMillis();
    }

    /**
     * "default" matches without looking at the list, even when the list is empty; any other target
     * needs an entry whose accountId is exactly equal, with case counting.
     */
    public static boolean hasAccountId(String target, List<AccountEntry> accountIds) {
        if ("default".equals(target)) return true;
        for (AccountEntry entry : accountIds) if (entry.accountId.equals(target)) return true;
        return false;
    }

    /**
     * Whole hours are not wrapped at 24. Example: 3725 s gives 1 hour with 125 s left, so 2
     * minutes and 5 seconds, "01:02:05"; 360000 s gives "100:00:00".
     */
    public static String formatDuration(long totalSeconds) {
        long hours = totalSeconds / 3600;
        long remaining = totalSeconds % 3600;
        long mins = remaining / 60;
        long secs = remaining % 60;
        return String.format(Locale.US, "%02d:%02d:%02d", hours, mins, secs);
    }

    // ---- Promo helpers ----

    public static boolean isPromoActive() {
        // The remote value is read as a boolean only when its code is 1 or 2; every other code
        // counts as disabled without any parsing.
        AdShowDecision flag = RemoteConfig.getInstance().getValue("promo_active");
        int source = flag.code;
        boolean enabled;
        if (source == 1 || source == 2) {
            try {
                enabled = flag.toBoolean();
            } catch (IllegalArgumentException e) {
                // Text that toBoolean cannot read throws IllegalArgumentException, which is taken
                // as disabled rather than passed on to the caller.
                enabled = false;
            }
        } else {
            enabled = false;
        }
        // Both bounds are epoch seconds, which is why the current millis are divided by 1000
        // before comparing. A missing or unreadable key comes back as 0 from getRemoteLong.
        long startAt = getRemoteLong("promo_start_ts");
        long endAt = getRemoteLong("promo_end_ts");
        long now = System.currentTimeMillis();
        // The window is half-open: active from promo_start_ts inclusive up to promo_end_ts
        // exclusive. Example: start 100, end 200 and now 150000 ms gives 150, inside, so true; if
        // promo_end_ts is unset it reads 0 and no current time falls before it.
        return enabled && (now / 1000) >= startAt && (now / 1000) < endAt;
    }

    public static String getPromoOfferTag() {
        AdShowDecision tagValue = RemoteConfig.getInstance().getValue("promo_offer_tag");
        int source = tagValue.code;
        String tag;
        // Codes other than 1 or 2 use the built-in tag "bf2026"; otherwise the remote text is
        // taken as the tag.
        if (source != 1 && source != 2) {
            tag = "bf2026";
        } else if (source == 0) {
            tag = "";
        } else {
            tag = tagValue.reason;
        }
        // Surrounding whitespace is trimmed, and text that is blank after trimming also falls back
        // to "bf2026", so a returned tag is never empty.
        String s = tag.trim();
        return s.isEmpty() ? "bf2026" : s;
    }

    public static long getPromoRemainingMillis() {
        // Repeats the enabled check and window test of isPromoActive inline, so a change to one
        // has to be made to the other or the two can disagree about whether a promo runs.
        AdShowDecision flag = RemoteConfig.getInstance().getValue("promo_active");
        int source = flag.code;
        boolean enabled = false;
        if (source == 1 || source == 2) {
            try {
                enabled = flag.toBoolean();
            } catch (IllegalArgumentException ignored) {
            }
        }
        long startAt = getRemoteLong("promo_start_ts");
        long endAt = getRemoteLong("promo_end_ts");
        long now = System.currentTimeMillis();
        // Inside the window the result is the time left until promo_end_ts in milliseconds.
        // Example: end 200 s and now 150000 ms gives 200000 − 150000 = 50000 ms; outside the
        // window or when disabled it is 0.
        return (enabled && (now / 1000) >= startAt && (now / 1000) < endAt)
                ? Math.max(0L, (endAt * 1000) - now) : 0L;
    }

    // ---- Splash helpers ----

    public static boolean shouldShowSplashAd(SplashscreenActivity activity) {
        // The ad is skipped only when the user is premium or has no myFlagType, and myFlagDate was
        // stamped within the last six hours. Example: a stamp two hours old gives false, one seven
        // hours old gives true. A free user whose myFlagType is set always gets true, as does
        // anyone whose myFlagDate is 0.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        if (isPremium(activity) || TextUtils.isEmpty(prefs.getString("myFlagType", ""))) {
            long flagDate = prefs.getLong("myFlagDate", 0L);
            // Skip while the stored flag is younger than six hours
            if (flagDate > 0L && System.currentTimeMillis() - flagDate <= 21600000L) return false;
        }
        return true;
    }

    public static boolean isLifetimeOrPremium(SplashscreenActivity activity) {
        // Either stored "true" flag wins at once. Otherwise myFlag "premium" counts only together
        // with a non-empty myFlagType. Unlike isPremium, expiryTimeMillis is not consulted here,
        // so a subscription past its expiry still counts until the keys are rewritten.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        if ("true".equals(prefs.getString("lifetime", "false")) || "true".equals(prefs.getString("Premuim", "false")))
            return true;
        if ("premium".equals(prefs.getString("myFlag", ""))) {
            return !TextUtils.isEmpty(prefs.getString("myFlagType", ""));
        }
        return false;
    }

    // ---- Remote config helpers ----

    public static long getRemoteLong(String key) {
        // Codes other than 1 or 2 give 0 without parsing. Otherwise the text is trimmed and read
        // with Long.valueOf; a NumberFormatException is wrapped in IllegalArgumentException and
        // caught just outside, so unreadable text also gives 0. Example: " 1700 " gives 1700,
        // while "abc" and "" give 0.
        AdShowDecision configValue = RemoteConfig.getInstance().getValue(key);
        int source = configValue.code;
        if(source!= 1 && source != 2) return 0;
        switch (source) {
            case 0:
                return 0;
            default:
                try {
                    String trimmedValue = (source == 0 ? "" : configValue.reason).trim();
                    try {
                        return Long.valueOf(trimmedValue);
                    } catch (NumberFormatException e) {
                        throw new IllegalArgumentException(
                                "[Value: " + trimmedValue + "] cannot be converted to a long.", e
                        );
                    }
                } catch (IllegalArgumentException unused) {}
        }
        return 0;
    }

    // ---- Billing helpers ----

    public static int mapPurchaseState(int androidState) {
        // Folds the Play Billing purchase state into this code's own scale: 1 for PURCHASED, 2 for
        // PENDING, 3 for anything else such as UNSPECIFIED_STATE. acknowledgePurchase goes on only
        // for 1.
        if (androidState == com.android.billingclient.api.Purchase.PurchaseState.PURCHASED)
            return 1;
        if (androidState == com.android.billingclient.api.Purchase.PurchaseState.PENDING)
            return 2;
        return 3;
    }

    public static void acknowledgePurchase(e.d client, Purchase purchase) {
        // Without a client there is nothing to send the request through, so the call does nothing.
        if (client == null) {
            return;
        }

        int state = mapPurchaseState(purchase.b());
        // Pending and unknown purchases are left alone; only completed purchases reach the
        // acknowledgement step.
        if (state != 1) {
            return;
        }

        // The "acknowledged" flag defaults to true when absent, so a purchase that does not carry
        // the flag is treated as already acknowledged and no request is sent.
        if (!purchase.c.optBoolean("acknowledged", true)) {
            String purchaseToken = purchase.d();
            // A purchase without a token cannot be acknowledged, so this throws to the caller
            // instead of building a request.
            if (purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            b4.m_2 params = new b4.m_2(2);
            params.c = purchaseToken;

            xa listener = new xa(12);

            client.f(params, listener);
        }
    }

    /**
     * Builds per-product parameters in bpb, seeded with the product and its default offer token,
     * then lets buildOfferParams overwrite that token with the offer it selects. The order
     * matters: ProductFlowParams is built from bpb afterwards, so calling buildOfferParams later
     * would launch the default offer while describing another. The params are wrapped in a
     * one-element list inside bfb and passed with the activity and client to
     * DialogUtils.canShowAd.
     */
    public static vc launchBillingFlow(Activity activity, e.d billingClient, Product productDetails) {
        QueryParams bpb = new QueryParams(13, false);
        bpb.primary = productDetails;

        if (productDetails.defaultInfo() != null && productDetails.defaultInfo().offerToken != null) {
            bpb.secondary = productDetails.defaultInfo().offerToken;
        }

        OfferParams offerParams = buildOfferParams(productDetails, bpb);

        QueryParams bfb = new QueryParams(12, false);
        bfb.secondary = (new ConnectionConfig(6));
        // Checked before the product params are wrapped, since the flow params cannot be built
        // without a product.
        if (bpb.primary == null) {
            throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
        }
        bfb.primary = new ArrayList<>(new ProductDetailsItem(new ProductFlowParams(bpb)));

        boolean ok = DialogUtils.canShowAd(activity, billingClient, bfb.build());

        // When the call reports failure the offer description is dropped, so the returned object
        // carries offer details only alongside a true outcome.
        offerParams = ok ? offerParams : null;
        vc result = new vc();
        result.b = ok;
        result.c = offerParams;

        return result;
    }

    public static OfferParams buildOfferParams(Product productDetails, QueryParams bpb) {
        // Returns null when selectOfferDetails finds no eligible offer; in that case bpb keeps the
        // default token set by the caller.
        QueryParams offerDetails = selectOfferDetails(productDetails);

        if (offerDetails == null) return null;

        StorageEntry pricingPhaseInfo = (StorageEntry) offerDetails.primary;

        List<SizedPath> pricingPhases = pricingPhaseInfo.includedPaths;
        String offerToken = pricingPhaseInfo.label;
        // A non-empty label is the selected offer's token and replaces whatever token bpb held; an
        // empty label leaves the earlier token in place.
        if (!TextUtils.isEmpty(offerToken)) {
            if (TextUtils.isEmpty(offerToken)) {
                throw new IllegalArgumentException("offerToken can not be empty");
            }
            bpb.secondary = offerToken;
        }

        String productId = productDetails.productId;
        long TrialDuration = 0;
        String periodForTrial = null;
        // Each SizedPath here was built from a phase's priceAmountMicros and priceCurrencyCode, so
        // TrialDuration ends up as the price in micros of the first paid phase and periodForTrial
        // as its currency code. Example: phases [0 "USD", 4990000 "USD"] give 4990000 and "USD".
        for (SizedPath pricingPhase : pricingPhases) {
            if (pricingPhase != null && pricingPhase.size > 0) {
                TrialDuration = pricingPhase.size;
                periodForTrial = pricingPhase.path;
                break;
            }
        }
        // True when the first phase is free; with the example above this is true, while an empty
        // phase list gives false.
        boolean hasFreeTrial = !pricingPhases.isEmpty() && pricingPhases.get(0).size == 0;
        return new OfferParams(
                productId,
                pricingPhaseInfo.rootPath,
                pricingPhaseInfo.excludedPaths,
                TrialDuration,
                periodForTrial,
                hasFreeTrial
        );
    }

    /**
     * Finds the offer whose token equals the label of bpb.primary and reads its phases to describe
     * trial, promo and recurring price. If bpb.secondary is set, its label is matched against base
     * plan offer tokens, and that plan's first phase becomes the reference phase: fallback
     * recurring price and full price for the discount. Returns null when either argument is null,
     * no offer matches, the offer has no phases, or no recurring phase with a formatted price is
     * found.
     */
    @Nullable
    public static SubscriptionInfo buildSubscriptionInfo(@Nullable Product pd, @Nullable QueryParams bpb) {
        if (pd == null || bpb == null) return null;
        OfferDetails offer = findOfferByToken(pd, bpb);
        if (offer == null) return null;

        StorageEntry offerInfo = (StorageEntry) bpb.secondary;
        PricingPhase mainPricingPhase = null;
        if (offerInfo != null) {
            String provisionalAccessBasePlanId = (offerInfo.label != null && !offerInfo.label.isEmpty())
                    ? offerInfo.label : null;

            OfferDetails provisionalAccessOffer = null;
            // The label is compared against each base plan's offerToken and the first match wins;
            // no match leaves the reference phase null.
            if (provisionalAccessBasePlanId != null && pd.basePlans != null) {
                for (OfferDetails bp : pd.basePlans) {
                    if (bp != null && provisionalAccessBasePlanId.equals(bp.offerToken)) {
                        provisionalAccessOffer = bp;
                        break;
                    }
                }
            }

            List<PricingPhase> phases = toPricingPhases(provisionalAccessOffer);
            if (!phases.isEmpty()) mainPricingPhase = phases.get(0);
        }

        List<PricingPhase> fullPhases = toPricingPhases(offer);
        if (fullPhases.isEmpty()) return null;

        // The last phase with recurrence mode 1 is taken as the recurring one
        int recurringIndex = -1;
        PricingPhase recurringPhase = null;
        // In Play Billing, recurrence mode 1 is infinite recurring, 2 finite recurring and 3
        // non-recurring. Phases come in billing order, so each later match overwrites an earlier
        // one.
        for (int i = 0; i < fullPhases.size(); i++) {
            PricingPhase p = fullPhases.get(i);
            if (p != null && p.recurrenceMode == 1) {
                recurringIndex = i;
                recurringPhase = p;
            }
        }
        // Without an infinite phase the trial and promo scan below covers every phase.
        if (recurringIndex < 0) recurringIndex = fullPhases.size();

        PricingPhase trialPhase = null;
        PricingPhase promoPhase = null;
        // Only phases before the recurring one are scanned. The first free phase is the trial; the
        // first paid phase that is finite or non-recurring is the promo, and later candidates of
        // either kind are ignored. Example: [0 P7D, 1990000 mode 2, 4990000 mode 1] gives trial 0
        // and promo 1990000.
        for (int i = 0; i < recurringIndex; i++) {
            PricingPhase p = fullPhases.get(i);
            if (p == null) continue;
            if (p.priceMicros == 0L) {
                if (trialPhase == null) trialPhase = p;
            } else if ((p.recurrenceMode == 2 || p.recurrenceMode == 3) && promoPhase == null) {
                promoPhase = p;
            }
        }

        // When the offer has no infinite phase the reference phase from the other base plan stands
        // in; without a formatted price for it nothing can be shown and null is returned.
        PricingPhase recurring = (recurringPhase != null) ? recurringPhase : mainPricingPhase;
        if (recurring == null || recurring.formattedPrice == null || recurring.formattedPrice.isEmpty()) return null;

        boolean hasTrial = trialPhase != null;
        int trialDays = 0;
        if (hasTrial) {
            // ISO-8601 period such as "P7D" or "P1W"; months and years are approximated
            String iso = trialPhase.billingPeriod;
            int count = trialPhase.billingCycleCount;
            int unitDays = 0;
            // Only the first unit letter found, checked in the order D, W, M, Y, is used. Example:
            // "P1W" with count 2 gives 7 × 2 = 14 days; "P1M" with count 3 gives 90; "P1Y2M" has
            // no D or W, so "1Y2" is parsed for M, fails, and gives 0.
            if (iso != null && iso.length() >= 2 && iso.charAt(0) == 'P') {
                String inner = iso.substring(1);
                try {
                    if (inner.contains("D")) {
                        unitDays = Integer.parseInt(inner.substring(0, inner.indexOf('D')));
                    } else if (inner.contains("W")) {
                        unitDays = Integer.parseInt(inner.substring(0, inner.indexOf('W'))) * 7;
                    } else if (inner.contains("M")) {
                        unitDays = Integer.parseInt(inner.substring(0, inner.indexOf('M'))) * 30;
                    } else if (inner.contains("Y")) {
                        unitDays = Integer.parseInt(inner.substring(0, inner.indexOf('Y'))) * 365;
                    }
                } catch (NumberFormatException ignored) {
                    unitDays = 0;
                }
            }
            // A count of 0 or less counts as one cycle, and a total of 0 from an unreadable period
            // becomes 1, so a trial that exists is never reported as lasting 0 days.
            int total = unitDays * (count > 0 ? count : 1);
            trialDays = total > 0 ? total : 1;
        }

        // A promo needs a positive price. The discount and original price are filled only when a
        // reference phase exists and costs more than the promo. Example: reference 9990000 and
        // promo 4990000 give 5000000 × 100 / 9990000 ≈ 50.05, rounded to 50.
        boolean hasPromo = promoPhase != null && promoPhase.priceMicros > 0L;
        String originalPrice = null;
        int discountPct = 0;
        if (hasPromo && mainPricingPhase != null) {
            if (mainPricingPhase.priceMicros > promoPhase.priceMicros) {
                discountPct = discountPercent(mainPricingPhase.priceMicros, promoPhase.priceMicros);
                originalPrice = mainPricingPhase.formattedPrice;
            }
        }

        return new SubscriptionInfo(hasTrial, trialDays, hasPromo,
                hasPromo ? promoPhase.formattedPrice : null,
                recurring.priceMicros, recurring.formattedPrice, recurring.currencyCode,
                originalPrice, discountPct);
    }

    /**
     * bpb.primary must hold a StorageEntry whose label is the token sought. A null or empty label
     * gives null before any base plan is searched, and the first plan with an equal offerToken is
     * returned.
     */
    public static OfferDetails findOfferByToken(@Nullable Product pd, @Nullable QueryParams bpb) {
        if (pd == null || bpb == null) return null;
        StorageEntry offerInfo = (StorageEntry) bpb.primary;
        String targetToken = offerInfo.label;
        if (targetToken == null || targetToken.isEmpty()) return null;
        List<OfferDetails> basePlans = pd.basePlans;
        if (basePlans != null) {
            int size = basePlans.size();
            for (int i=0; i < size; i++) {
                OfferDetails o = basePlans.get(i);
                if (o != null && targetToken.equals(o.offerToken)) return o;
            }
        }
        return null;
    }

    public static QueryParams selectOfferDetails(@Nullable Product productDetails) {
        // Each base plan with at least one non-null pricing phase becomes a StorageEntry whose
        // phases are (price micros, currency) pairs; plans with no usable phase are left out, so
        // offers never holds null.
        List<StorageEntry> offers = new ArrayList<>();

        if (productDetails != null) {
            List<OfferDetails> basePlans = productDetails.basePlans;
            if (basePlans != null) {
                for (OfferDetails bp : basePlans) {
                    StorageEntry pi = null;
                    if (bp != null) {
                        PricingInfo pricing = bp.pricing;
                        if (pricing != null && pricing.phases != null && !pricing.phases.isEmpty()) {
                            ArrayList<SizedPath> ps = new ArrayList<>();
                            for (RawPricingPhase p : pricing.phases) {
                                if (p == null) continue;
                                ps.add(new SizedPath(p.priceAmountMicros, p.priceCurrencyCode));
                            }
                            if (!ps.isEmpty()) {
                                pi = new StorageEntry(bp.offerToken, bp.offerName, bp.basePlanId, bp.tags, ps);
                            }
                        }
                    }
                    if (pi != null) {
                        offers.add(pi);
                    }
                }
            }
        }

        // Both promo values are read even when no offer was built; they only matter inside the
        // branch below.
        boolean promoActive = isPromoActive();
        String targetTag = getPromoOfferTag();

        if (!offers.isEmpty()) {
            String target = (targetTag == null ? "" : targetTag.trim());
            StorageEntry promoOffer;
            StorageEntry selected = null;
            // Promo path: only offers whose excludedPaths contains the promo tag are considered.
            // Among them the first whose first phase is free wins, otherwise the first match of
            // any kind.
            if (promoActive && !target.isEmpty()) {
                List<StorageEntry> matching = new ArrayList<>();
                int n = offers.size();
                int i;
                StorageEntry o;
                for(i=0; i < n; i++) {
                    o = offers.get(i);
                    if (o != null && o.excludedPaths.contains(target)) matching.add(o);
                }
                n = matching.size();
                int j = 0;
                StorageEntry o1;
                for(; j < n; j++){
                    o1 = matching.get(j);
                    if (o1 == null) {
                        continue;
                    }
                    List<SizedPath> ips = o1.includedPaths;
                    if (!ips.isEmpty() && ips.get(0).size == 0L) {
                        selected = o1;
                        break;
                    }
                }
                if (selected == null) {
                    int k=0;
                    for(n=matching.size(); k < n; k++){
                        promoOffer = matching.get(k);
                        if(promoOffer!=null) {
                            selected= promoOffer;
                            break;
                        }
                    }
                }
            }
            // Reached when no promo is running or no offer carries the tag. Offers holding "promo"
            // in excludedPaths are set aside, and the rest go through three passes, each taking
            // its first hit: rootPath "freetrial", then a free first phase, then an empty or null
            // rootPath.
            if (selected == null) {
                int n;
                List<StorageEntry> nonPromo = new ArrayList<>();
                int i=0;
                StorageEntry o;
                for(n = offers.size(); i < n; i++){
                    o = offers.get(i);
                    if (o != null && !o.excludedPaths.contains("promo")) nonPromo.add(o);
                }
                n = nonPromo.size();
                int j=0;
                StorageEntry o1;
                for(; j < n; j++){
                    o1 = nonPromo.get(j);
                    if (o1 != null && "freetrial".equals(o1.rootPath)) {
                        selected = o1;
                        break;
                    }
                }
                if (selected == null) {
                    int k=0;
                    for(n=nonPromo.size(); k < n; k++) {
                        promoOffer = nonPromo.get(k);
                        if (promoOffer != null) {
                            List<SizedPath> ips = promoOffer.includedPaths;
                            if (!ips.isEmpty() && ips.get(0).size == 0L) {
                                selected = promoOffer;
                                break;
                            }
                        }
                    }
                }
                if (selected == null) {
                    int k=0;
                    for(n=nonPromo.size(); k < n; k++) {
                        promoOffer = nonPromo.get(k);
                        if (promoOffer != null) {
                            String rp = promoOffer.rootPath;
                            if (rp == null || rp.isEmpty()) {
                                selected = promoOffer;
                                break;
                            }
                        }
                    }
                }
            }
            // The baseline is the first offer with an empty or null rootPath and the same title as
            // the selected one, two null titles counting as equal. It may be the selected offer
            // itself, and stays null when none fits.
            if (selected != null) {
                StorageEntry baseline = null;
                int i = 0;
                StorageEntry o;
                for(int n = offers.size(); i < n; i++){
                    o = offers.get(i);
                    if(o==null)continue;
                    String rp = o.rootPath;
                    if (rp == null || rp.isEmpty()) {
                        String ot = o.title;
                        String st = selected.title;
                        if (ot == null ? st == null : ot.equals(st)) {
                            baseline = o;
                            break;
                        }
                    }
                }
                // Pairs the chosen offer with its baseline; buildOfferParams reads the chosen one
                // back from primary.
                return new QueryParams(11, selected, baseline);
            }
        }

        // Null when there were no usable offers or none passed the selection passes.
        return null;
    }

    /** Stores source under key, cut to at most 100 characters; null or empty values are skipped. */
    public static void putTruncatedString(Bundle dst, String key, @Nullable String source) {
        if (source != null && !source.isEmpty()) {
            // Example: a 150-character value is stored as its first 100 characters; a value of 100
            // characters or fewer is stored whole.
            dst.putString(key, source.length() > 100 ? source.substring(0, 100) : source);
        }
    }

    /**
     * Never returns null: a missing offer, pricing or phase list gives an empty list. Null raw
     * phases are skipped and the rest keep their order, so index 0 is still the earliest billed
     * phase.
     */
    public static List<PricingPhase> toPricingPhases(@Nullable OfferDetails offer) {
        List<PricingPhase> phases = new ArrayList<>();
        if (offer == null || offer.pricing == null || offer.pricing.phases == null) return phases;

        List<RawPricingPhase> rawPhases = offer.pricing.phases;
        int i=0;
        RawPricingPhase raw;
        for (int n=rawPhases.size(); i < n; i++) {
            raw = rawPhases.get(i);
            if (raw == null) {
                continue;
            }
            phases.add(new PricingPhase(raw.priceAmountMicros,
                            raw.formattedPrice,
                            raw.priceCurrencyCode,
                            raw.billingPeriod,
                            raw.billingCycleCount,
                            raw.recurrenceMode));
        }
        return phases;
    }

    public static long getPriceAmountMicros(@NonNull OfferDetails offerDetails) {
        // Reads the last phase, which follows any trial or introductory phases. Example: phases
        // [0, 990000, 4990000] give 4990000; with no phases the result is 0.
        return offerDetails.pricing != null && offerDetails.pricing.phases != null && !offerDetails.pricing.phases.isEmpty()
                ? offerDetails.pricing.phases.get(offerDetails.pricing.phases.size() - 1).priceAmountMicros : 0L;
    }

    public static String getPriceCurrencyCode(@NonNull OfferDetails offerDetails) {
        // Uses the same last-phase rule as getPriceAmountMicros, so the two results describe the
        // same phase; null when there are no phases.
        return offerDetails.pricing != null && offerDetails.pricing.phases != null && !offerDetails.pricing.phases.isEmpty()
                ? offerDetails.pricing.phases.get(offerDetails.pricing.phases.size() - 1).priceCurrencyCode : null;
    }

    /**
     * Compares twelve months at the monthly price with the yearly price and returns the saving as
     * a whole percent, truncated rather than rounded. Example: monthly 2990000 makes 35880000 a
     * year; yearly 17990000 saves 17890000, and 17890000 × 100 / 35880000 = 49.86 becomes 49. A
     * yearly price at or above that total, or a non-positive input, gives 0.
     */
    public static int percentOff(long pricePerMonthMicros, long yearlyMicros) {
        if (pricePerMonthMicros > 0L && yearlyMicros > 0L) {
            long yearlyMicrosIfMonthly = pricePerMonthMicros * 12L;
            return yearlyMicrosIfMonthly <= yearlyMicros ? 0 : (int)((yearlyMicrosIfMonthly - yearlyMicros) * 100L / yearlyMicrosIfMonthly);
        } else {
            return 0;
        }
    }

    /** Rounded percentage by which discountedMicros is below fullMicros, or 0. */
    public static int discountPercent(long fullMicros, long discountedMicros) {
        if (fullMicros > 0L && discountedMicros > 0L && discountedMicros < fullMicros) {
            // Rounds to the nearest percent, unlike percentOff. Example: full 3000000 and
            // discounted 1990000 give 1010000 × 100 / 3000000 = 33.67, so 34.
            return (int) Math.round((fullMicros - discountedMicros) * 100.0 / fullMicros);
        }
        return 0;
    }

    /** Builds a map from account id to display label. */
    public static HashMap<String, String> buildAccountLabels(Context context,
                                                                     ArrayList<String> accountsWithFiles,
                                                                     List<String> userAccounts) {
        // The primary account, if it is among userAccounts, gets the plain label, as does
        // "default" when no primary is in that list. Other known accounts are numbered by their
        // position among userAccounts with the primary left out, starting at 2. Accounts found
        // only in accountsWithFiles take the lowest free number from 2 up. Example: userAccounts
        // [A, B], primary A, files [A, B, X] gives A plain, B 2 and X 3.
        HashMap<String, String> labels = new HashMap<>();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String primaryId = getPrimaryAccountId(prefs);
        boolean primaryInSet = primaryId != null && containsString(primaryId, userAccounts);

        ArrayList<String> accountsExcludingPrimary = new ArrayList<>();
        for (String id : userAccounts) {
            if (primaryInSet && primaryId.equals(id)) continue;
            accountsExcludingPrimary.add(id);
        }

        // Numbers 2 through k+1 are reserved for the k known non-primary accounts, so a file-only
        // account can never take a number that a known account shows.
        HashSet<Integer> reservedNumbers = new HashSet<>();
        for (int i = 0; i < accountsExcludingPrimary.size(); i++) {
            reservedNumbers.add(i + 2);
        }

        int next = 2;
        int i = 0;
        for (int n = accountsWithFiles.size(); i < n; i++) {
            String acct = accountsWithFiles.get(i);
            if (primaryInSet && primaryId.equals(acct)) {
                labels.put(acct, context.getString(R.string.lbl_whatsapp));
            } else if ("default".equals(acct) && !primaryInSet) {
                // "default" gets the plain label only when no primary is in the list; with a
                // primary present it goes through the numbering below like any other id.
                labels.put(acct, context.getString(R.string.lbl_whatsapp));
            } else {
                int index = accountsExcludingPrimary.indexOf(acct);
                if (index >= 0) {
                    labels.put(acct, context.getString(R.string.lbl_whatsapp_n, index + 2));
                } else {
                    // next only moves forward, so each file-only account takes a fresh number in
                    // the order accountsWithFiles lists them.
                    while (reservedNumbers.contains(next)) {
                        next++;
                    }
                    labels.put(acct, context.getString(R.string.lbl_whatsapp_n, next));
                    reservedNumbers.add(next);
                    next++;
                }
            }
        }
        return labels;
    }

    /** Orders account ids: "default" first, then known accounts present in the collection, then the rest. */
    public static ArrayList<String> mergeAccountIds(@NonNull AbstractCollection<String> accountsWithFiles, @NonNull List<String> userAccounts) {
        // A LinkedHashSet keeps the first position of each id and drops repeats. Example: files
        // [X, default, B] and userAccounts [B, C] give [default, B, X]; C is left out because no
        // file has it, and null or empty ids from the files are skipped.
        Collection<String> ids = new LinkedHashSet<>();
        if (containsString("default", accountsWithFiles)) {
            ids.add("default");
        }

        for (String accountId : userAccounts) {
            if (containsString(accountId, accountsWithFiles)) {
                ids.add(accountId);
            }
        }

        for (String acct : accountsWithFiles) {
            if (acct != null && !acct.isEmpty()) {
                ids.add(acct);
            }
        }

        return new ArrayList<>(ids);
    }

    /** Returns the display label for a single account (with N inference for file-discovered accounts). */
    public static String resolveAccountLabel(Context context, String accountId, List<String> userAccounts) {
        // Wrapping the one id in a list runs it through the same numbering as a full list, so a
        // file-only id gets the first number after the known accounts. When no label comes back,
        // for example for an empty id that mergeAccountIds drops, the id itself is returned.
        ArrayList<String> single = new ArrayList<>(1);
        single.add(accountId);
        HashMap<String, String> labels = buildAccountLabels(context, mergeAccountIds(single, userAccounts), userAccounts);
        String lbl = labels.get(accountId);
        return lbl != null ? lbl : accountId;
    }

    /**
     * Exact, case-sensitive match. value must be non-null whenever the collection has items, since
     * equals is called on it; null items are simply not equal.
     */
    public static boolean containsString(String value, Collection<String> collection) {
        for (String item : collection) {
            if (value.equals(item)) {
                return true;
            }
        }
        return false;
    }

    /** Default SharedPreferences of the application context. */
    public static SharedPreferences getDefaultPreferences(Context context) {
        // Going through the application context gives the same default preferences file that any
        // activity of the package would get.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /** Reads the primary account id; null when unset or blank. */
    @Nullable
    public static String getPrimaryAccountId(SharedPreferences prefs) {
        // A whitespace-only id counts as unset, but a non-blank id is returned as stored, without
        // trimming.
        String id = prefs.getString("accounts_only_primary_id", "");
        return (id == null || id.trim().isEmpty()) ? null : id;
    }

    /** Reads the active account id; "default" when unset or blank. */
    public static String getActiveAccountId(SharedPreferences prefs) {
        String id = prefs.getString("active_account_id", "default");
        // As with the primary id, blank means unset and other values come back untrimmed; a
        // missing key also gives "default".
        return (id == null || id.trim().isEmpty()) ? "default" : id;
    }

    /** ORDER BY text of the file index for the "sort" preference, in SortComparator's order. */
    public static String getSortOrder(SharedPreferences prefs) {
        // Values other than "2", "3" and "4", including the default "1", sort by size, largest
        // first. Ties are broken by the diplay_name column, named exactly as written here.
        switch (prefs.getString("sort", "1")) {
            case "2": return "size ASC, diplay_name ASC";
            case "3": return "date DESC, diplay_name ASC";
            case "4": return "date ASC, diplay_name ASC";
            default: return "size DESC, diplay_name ASC";
        }
    }

    public static void setActiveAccountId(SharedPreferences prefs, String accountId) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after this already sees the new id.
        prefs.edit().putString("active_account_id", accountId).apply();
    }

    // ========== Premium helpers ==========

    /**
     * Lifetime purchases always count; subscriptions count until expiryTimeMillis.
     * An empty or unparsable expiry is treated as active.
     */
    public static boolean isPremium(Context ctx) {
        // "lifetime" wins before "Premuim" is looked at. Examples with "Premuim" set to "true":
        // expiry "abc" parses to 0 and counts as active, while expiry "1000" is a long-past epoch
        // millisecond and gives false.
        SharedPreferences prefs = getDefaultPreferences(ctx);
        if ("true".equals(prefs.getString("lifetime", "false"))) return true;
        if (!"true".equals(prefs.getString("Premuim", "false"))) return false;

        String expiry = prefs.getString("expiryTimeMillis", "");
        if (TextUtils.isEmpty(expiry)) return true;

        long expiryMs = parseTimestamp(expiry);
        if (expiryMs <= 0) return true;

        return expiryMs > System.currentTimeMillis();
    }

    /** Parses a timestamp given as epoch millis or as "yyyy-MM-dd HH:mm:ss"; 0 when neither works. */
    public static long parseTimestamp(String expiryStr) {
        try {
            // Plain digits are taken as epoch milliseconds first, so "1000" is 1000 and never read
            // as a date.
            return Long.parseLong(expiryStr);
        } catch (NumberFormatException ignored) {
        }
        try {
            // The pattern is read in the device's default time zone, and parse stops at the end of
            // the match, so text after the seconds is ignored. Text that fits neither form gives
            // 0, which callers treat as unknown.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date date = sdf.parse(expiryStr);
            return date != null ? date.getTime() : 0L;
        } catch (ParseException ignored) {
        }
        return 0L;
    }

    public static void grantEntitlement(SplashscreenActivity activity, String purchasedProductId) {
        // An empty product id grants nothing. Any other id sets "Premuim", and only the id
        // "lifetime" also sets the lifetime flag; expiry and myFlag keys are left as they were.
        if (TextUtils.isEmpty(purchasedProductId)) return;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit().putString("Premuim", "true");

        if ("lifetime".equals(purchasedProductId)) {
            editor.putString("lifetime", "true");
        }
        // apply has to come before syncPremiumUserProperty, which rereads the preferences through
        // isPremium; apply updates memory at once, so the new state is seen.
        editor.apply();
        syncPremiumUserProperty(activity);
    }

    public static void revokePremium(SplashscreenActivity activity) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        SharedPreferences prefs = getDefaultPreferences(activity.getApplicationContext());
        // Clears every entitlement key and stamps myFlagDate now with an empty myFlagType, which
        // makes shouldShowSplashAd return false for the next six hours.
        prefs.edit()
                .putString("Premuim", "false")
                .putString("lifetime", "false")
                .remove("expiryTimeMillis")
                .remove("autoRenewing")
                .remove("paymentState")
                .putString("myFlag", "free")
                .putString("myFlagType", "")
                .putLong("myFlagDate", currentTime)
                .apply();
        syncPremiumUserProperty(activity);
    }

    public static void savePremiumState(Context activity, String expiryMillis, String autoRenewing, String paymentState) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        SharedPreferences prefs = getDefaultPreferences(activity);
        // Writes a subscription entitlement. expiryMillis is kept as text and later read by
        // isPremium through parseTimestamp; a null expiry removes the key, since putString with
        // null acts as remove, and isPremium then treats the subscription as active.
        SharedPreferences.Editor editor = prefs.edit()
                .putString("Premuim", "true")
                .putString("expiryTimeMillis", expiryMillis)
                .putString("myFlag", "premium")
                .putString("myFlagType", "subscription")
                .putLong("myFlagDate", currentTime);

        // A null autoRenewing or paymentState leaves any earlier stored value in place rather than
        // clearing it.
        if (autoRenewing != null)
            editor.putString("autoRenewing", autoRenewing);
        if (paymentState != null)
            editor.putString("paymentState", paymentState);
        editor.apply();
        syncPremiumUserProperty(activity);
    }

    public static void grantLifetimePremium(Context activity) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        SharedPreferences prefs = getDefaultPreferences(activity.getApplicationContext());
        // expiryTimeMillis is left as it was, which has no effect because isPremium checks
        // "lifetime" before any expiry.
        prefs.edit()
                .putString("Premuim", "true")
                .putString("lifetime", "true")
                .putString("myFlag", "premium")
                .putString("myFlagType", "lifetime")
                .putLong("myFlagDate", currentTime)
                .apply();
        syncPremiumUserProperty(activity);
    }

    /** Syncs SharedPreferences premium state to Firebase Analytics user property. */
    public static void syncPremiumUserProperty(Context ctx) {
        String value = isPremium(ctx) ? "true" : "false";
        // The preference change has already been applied when this runs, so any exception from
        // Analytics is caught and dropped without undoing it.
        try {
            FirebaseAnalytics.getInstance(ctx.getApplicationContext()).setUserProperty("is_premium", value);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    // ---- String helpers ----

    public static String toSlug(String raw) {
        // Lower-cases with the root locale, turns each run of characters outside a-z and 0-9 into
        // one underscore, then strips underscores at both ends. Example: "  Hello World!! " gives
        // "hello_world"; "!!!" ends up empty and becomes "unknown". Letters such as "é" fall
        // outside the set and become underscores.
        String s = raw.trim().toLowerCase(Locale.ROOT);
        s = s.replaceAll("[^a-z0-9]+", "_");
        s = s.replaceAll("^_+|_+$", "");
        return s.isEmpty() ? "unknown" : s;
    }

    // ---- File / SAF helpers ----

    /** Lists direct children of a document URI. */
    public static ArrayList<DocumentChild> listDirectChildren(
            Context context, Uri rootTreeUri, Uri parentDocUri
    ) {
        // For the tree root itself the parent id comes from getTreeDocumentId; any other URI is
        // read as a document URI with getDocumentId, and the children URI is then built under the
        // same tree.
        String parentDocId = rootTreeUri.equals(parentDocUri)
                ? DocumentsContract.getTreeDocumentId(rootTreeUri)
                : DocumentsContract.getDocumentId(parentDocUri);

        Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(rootTreeUri, parentDocId);
        ArrayList<DocumentChild> out = new ArrayList<>();

        try (Cursor c = context.getContentResolver().query(
                childrenUri,
                new String[]{
                        DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                        DocumentsContract.Document.COLUMN_MIME_TYPE,
                        DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                },
                null, null, null
        )) {
            // A null cursor from the provider gives an empty list.
            if (c == null) return out;
            while (c.moveToNext()) {
                String childDocId = c.getString(0);
                String mime = c.getString(1);
                String name = c.getString(2);
                // Rows without a document id are skipped; a null name or MIME type is kept, and a
                // null MIME type makes the child count as a file.
                if (childDocId == null) continue;
                Uri childUri = DocumentsContract.buildDocumentUriUsingTree(rootTreeUri, childDocId);
                boolean isDir = DocumentsContract.Document.MIME_TYPE_DIR.equals(mime);
                out.add(new DocumentChild(name, childUri, isDir));
            }
        } catch (Exception e) {
            // Failures are logged and swallowed; children read before the failure stay in the
            // list, so a partial listing can be returned, but never null.
            Log.w("kml_folder_validation", "listDirectChildren failed uri=" + parentDocUri, e);
        }
        return out;
    }

    /** Finds a direct child by exact name (case-insensitive). */
    public static Uri findChildUriByName(
            Context context, Uri rootTreeUri, Uri parentDocUri, String desiredName
    ) {
        // Both sides are lower-cased with Locale.US, so "Media" matches "media". The first match
        // in the provider's order wins; null means no match or a failed listing. desiredName must
        // be non-null.
        String want = desiredName.toLowerCase(Locale.US);
        ArrayList<DocumentChild> children = listDirectChildren(context, rootTreeUri, parentDocUri);
        for (DocumentChild child : children) {
            if (child.name != null && child.name.toLowerCase(Locale.US).equals(want)) {
                return child.uri;
            }
        }
        return null;
    }

    /** Checks the mime type and file extension for video; the outcome is not used. */
    public static void checkVideoType(MediaItem2 item) {
        String mimeType = item.mimeType;
        if (TextUtils.isEmpty(mimeType) || !mimeType.contains("video")) {
            String path = item.path;
            if (!TextUtils.isEmpty(path)) {
                String lower = path.toLowerCase(Locale.ROOT);
                if (!lower.endsWith(".mp4") && !lower.endsWith(".3gp") && !lower.endsWith(".mkv") && !lower.endsWith(".webm")) {
                    lower.contains("video");
                }
            }
        }
    }

    // ---- UI helpers ----

    /** Returns the first visible ad container found in the given layout. */
    public static View findAdContainer(View start) {

        // Checked in a fixed order: native_ad_container, onboarding_ad_container, cleanFragment.
        // findViewById also searches start itself and all its descendants, so passing a root view
        // covers the whole tree.
        View container = start.findViewById(R.id.native_ad_container);
        if (isViewVisible(container)) return container;
        container = start.findViewById(R.id.onboarding_ad_container);
        if (isViewVisible(container)) return container;
        container = start.findViewById(R.id.cleanFragment);
        if (isViewVisible(container)) return container;
        return null;
    }

    /** Returns true when the view exists, is visible, and has content to show. */
    public static boolean isViewVisible(@Nullable View view) {
        // Only this view's own visibility flag is checked, not its parents'. A ViewGroup qualifies
        // with at least one child even before layout; any other view needs a positive height,
        // which it only has after a layout pass.
        if (view == null) return false;
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof ViewGroup) {
            return ((ViewGroup) view).getChildCount() > 0;
        }
        return view.getHeight() > 0;
    }

    /** Formats a micros amount in the given currency for the current locale, or null. */
    @Nullable
    public static String formatPrice(PremiumActivity activity, long monthlyMicros, String currencyCode) {

        // Example: 4990000 micros in "USD" under an English (US) locale is 4.99, formatted as
        // "$4.99". Non-positive amounts and empty codes give null.
        if (monthlyMicros <= 0 || TextUtils.isEmpty(currencyCode)) return null;

        double amount = monthlyMicros / 1_000_000.0;

        // The first configured locale decides symbols and grouping; the currency code only decides
        // which currency is shown.
        Locale locale = activity.getResources().getConfiguration().getLocales().get(0);
        NumberFormat nf = NumberFormat.getCurrencyInstance(locale);

        try {

            // An unknown ISO 4217 code makes Currency.getInstance throw IllegalArgumentException,
            // which becomes null here.
            nf.setCurrency(Currency.getInstance(currencyCode));
        } catch (IllegalArgumentException e) {

            return null;
        }

        return nf.format(amount);

    }

    /**
     * Anchor search order: bottom_ad_frame in the given layout, then banner_container there, each
     * needing VISIBLE; then findAdContainer over the layout's root view, then over the window's
     * decor view. With no layout only the decor view is searched. The snackbar is shown in every
     * case, unanchored when nothing was found.
     */
    public static void attachBannerLayout(android.app.Activity activity, com.google.android.material.snackbar.Snackbar snackbar, @Nullable View layout) {
        View container = null;

        if (layout != null) {
            container = layout.findViewById(R.id.bottom_ad_frame);
            if (container == null || container.getVisibility() != View.VISIBLE) {
                container = layout.findViewById(R.id.banner_container);
                if (container == null || container.getVisibility() != View.VISIBLE) {
                    container = findAdContainer(layout.getRootView());
                    if (container == null) {
                        container = findAdContainer(activity.getWindow().getDecorView());
                    }
                }
            }
        } else {
            container = findAdContainer(activity.getWindow().getDecorView());
        }

        if (container != null) {
            // The snackbar sits above the ad container instead of covering it.
            snackbar.setAnchorView(container);

            // The extra offset is added on top of the anchoring; a zero dimension leaves the
            // snackbar where anchoring put it.
            int initialOffset = activity.getResources().getDimensionPixelSize(R.dimen.app_banner_bottom_spacing);
            if (initialOffset > 0) {
                // A negative translation moves the snackbar up, away from the container.
                snackbar.getView().setTranslationY(-initialOffset);
            }
        }

        snackbar.show();
    }

    public static boolean bindNativeAd(Context ctx, PAGNativeAd nativeAd, ViewGroup rootLayout, boolean mediaVisible) {
        // Returns false before touching any view when the context is gone or the ad carries no
        // data. Every view lookup below is optional, so a layout lacking some of these ids still
        // gets the rest bound.
        if (!isContextAlive(ctx)) return false;

        PAGNativeAdData data = nativeAd.getNativeAdData();
        if (data == null) return false;

        TextView  title       = rootLayout.findViewById(R.id.ad_title);
        TextView  body        = rootLayout.findViewById(R.id.ad_body);
        Button    ctaButton   = rootLayout.findViewById(R.id.ad_call_to_action);
        ImageView appIcon     = rootLayout.findViewById(R.id.ad_app_icon);
        FrameLayout adLogoContainer = rootLayout.findViewById(R.id.ad_logo_container);
        FrameLayout mediaContainer  = rootLayout.findViewById(R.id.media_container);

        if (title != null) title.setText(data.getTitle());

        if (body != null) {
            String desc = data.getDescription();
            // An empty description hides the body; setting VISIBLE in the other branch undoes a
            // GONE left by an earlier bind of the same layout.
            if (TextUtils.isEmpty(desc)) {
                body.setVisibility(View.GONE);
            } else {
                body.setVisibility(View.VISIBLE);
                body.setText(desc);
            }
        }

        if (ctaButton != null) {
            String ctaText = data.getButtonText();
            if (TextUtils.isEmpty(ctaText)) {
                ctaButton.setVisibility(View.GONE);
            } else {
                ctaButton.setVisibility(View.VISIBLE);
                ctaButton.setText(ctaText);
            }
        }

        if (appIcon != null) {
            PAGImageItem icon = data.getIcon();
            if (icon == null || TextUtils.isEmpty(icon.getImageUrl())) {
                appIcon.setVisibility(View.GONE);
            } else {
                appIcon.setVisibility(View.VISIBLE);
                // Glide ties the load to the icon view, so the request follows that view's
                // lifecycle and a later load into the same view replaces this one.
                RequestManager glideRequestManager = Glide.with(appIcon);
                String imageUrl = icon.getImageUrl();
                glideRequestManager.as(Drawable.class).load(imageUrl).into(appIcon);
            }
        }

        if (adLogoContainer != null) {
            // Emptied first so binding the same layout again does not stack logos.
            adLogoContainer.removeAllViews();
            View pangleLogo = data.getAdLogoView();
            if (pangleLogo != null) {
                // A View can have only one parent and addView throws IllegalStateException
                // otherwise, so the logo is detached from any earlier container first.
                if (pangleLogo.getParent() instanceof ViewGroup) {
                    ((ViewGroup) pangleLogo.getParent()).removeView(pangleLogo);
                }
                adLogoContainer.addView(pangleLogo);
                adLogoContainer.setVisibility(View.VISIBLE);
            } else {
                adLogoContainer.setVisibility(View.GONE);
            }
        }

        // When mediaVisible is false the media container is left exactly as it was, neither
        // cleared nor hidden.
        if (mediaVisible && mediaContainer != null) {
            mediaContainer.removeAllViews();
            View mediaView = data.getMediaView();
            if (mediaView != null) {
                if (mediaView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mediaView.getParent()).removeView(mediaView);
                }
                mediaContainer.addView(mediaView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                mediaContainer.setVisibility(View.VISIBLE);
            } else {
                mediaContainer.setVisibility(View.GONE);
            }
        }

        // The call-to-action is clickable only while visible; the title always is when present.
        // The same views are passed as creative views through a copy, so the two lists are
        // separate objects. Registration comes last so it sees the final visibility of each view.
        ArrayList<View> clickableViews = new ArrayList<>();
        if (ctaButton != null && ctaButton.getVisibility() == View.VISIBLE) clickableViews.add(ctaButton);
        if (title != null)      clickableViews.add(title);

        ArrayList<View> creativeViews = new ArrayList<>(clickableViews);

        nativeAd.registerViewForInteraction(rootLayout, clickableViews, creativeViews, null, new ClickListener(5));

        return true;
    }

    // ---- Hashing helpers ----

    public static String sha256OfUri(@NonNull String uri, FragmentActivity activity) throws IOException, NoSuchAlgorithmException {
        // Reads the content in 3 KB chunks until read returns -1; a read of 0 bytes simply loops
        // again.
        InputStream is = activity.getContentResolver().openInputStream(Uri.parse(uri));

        byte[] buff = new byte[3 * 1024];
        MessageDigest digester = MessageDigest.getInstance("SHA-256");
        do {
            int count = is.read(buff);
            if (count > 0) digester.update(buff, 0, count);
            if (count == -1) break;
        } while (true);
        is.close();

        byte[] hash = digester.digest();

        String hexDigest = "";
        for (byte b : hash) {
            // (b & 0xff) + 0x100 lies between 0x100 and 0x1ff, so its base-16 text always has
            // three digits starting with 1; dropping that first character keeps the leading zero.
            // Example: byte 0x0a becomes 0x10a, "10a", then "0a". The 32-byte digest gives 64
            // lowercase hex characters.
            hexDigest += Integer.toString((b & 0xff) + 0x100, 16).substring(1);
        }
        return hexDigest;
    }

    /**
     * Same chunked digest and hex encoding as sha256OfUri, reading a path on the file system
     * instead; a missing file throws FileNotFoundException from the FileInputStream constructor.
     */
    public static String sha256OfFile(@NonNull String fileName) throws IOException, NoSuchAlgorithmException {
        InputStream is = new FileInputStream(fileName);

        byte[] buff = new byte[3 * 1024];
        MessageDigest digester = MessageDigest.getInstance("SHA-256");
        do {
            int count = is.read(buff);

            if (count > 0) digester.update(buff, 0, count);
            if (count == -1) break;
        } while (true);

        is.close();

        byte[] hash = digester.digest();

        String hexDigest = "";
        for (byte b : hash) {
            hexDigest += Integer.toString((b & 0xff) + 0x100, 16).substring(1);
        }

        return hexDigest;
    }

    // ---- Theme helpers ----

    /** Maps tier number (1–12) to its color; other values get the default color. */
    public static int getTierColor(Context context, int tier) {
        // Tiers 0, 13 and negative values all get the error_text color rather than failing.
        switch (tier) {
            case 1:  return ContextCompat.getColor(context, R.color.tier_1);
            case 2:  return ContextCompat.getColor(context, R.color.tier_2);
            case 3:  return ContextCompat.getColor(context, R.color.tier_3);
            case 4:  return ContextCompat.getColor(context, R.color.tier_4);
            case 5:  return ContextCompat.getColor(context, R.color.tier_5);
            case 6:  return ContextCompat.getColor(context, R.color.tier_6);
            case 7:  return ContextCompat.getColor(context, R.color.tier_7);
            case 8:  return ContextCompat.getColor(context, R.color.tier_8);
            case 9:  return ContextCompat.getColor(context, R.color.tier_9);
            case 10: return ContextCompat.getColor(context, R.color.tier_10);
            case 11: return ContextCompat.getColor(context, R.color.tier_11);
            case 12: return ContextCompat.getColor(context, R.color.tier_12);
            default: return ContextCompat.getColor(context, R.color.error_text);
        }
    }

    // -----------------------------------------------------------------------
    // One-time offer selection helpers
    // -----------------------------------------------------------------------

    /**
     * Picks a one-time offer (the promo offer when a promo is active, else a legacy base
     * offer, else the first non-promo offer) together with the legacy base offer, if any.
     */
    @Nullable
    public static QueryParams selectPlanParams(@Nullable Product productDetails) {
        // Returns null for a null product before any promo state is read.
        if (productDetails == null) return null;

        List<FileEntry> offersWithPhases = new ArrayList<>();

        List<ProductInfo> productOffers = productDetails.offers;
        if (productOffers != null) {
            for (ProductInfo offer : productOffers) {
                // Null offers map to null and are skipped; the default info is consulted only when
                // no offer mapped, and then becomes the single candidate.
                FileEntry mapped = mapToProductInfo(offer);
                if (mapped != null) offersWithPhases.add(mapped);
            }
        }

        FileEntry fallback = null;
        if (offersWithPhases.isEmpty()) {
            fallback = mapToProductInfo(productDetails.defaultInfo());
        }

        boolean promoActive = isPromoActive();
        String promoTag = getPromoOfferTag();
        List<FileEntry> candidates = offersWithPhases.isEmpty()
                ? (fallback != null ? Collections.singletonList(fallback) : null)
                : offersWithPhases;
        // With neither offers nor default info there is nothing to choose.
        if (candidates == null) return null;

        String target = promoTag == null ? "" : promoTag.trim();
        FileEntry selected = null;

        // 1) Strict: only pick a promo offer if promo_active is ON and tag is present
        if (promoActive && !target.isEmpty()) {
            int n = candidates.size();
            int i = 0;
            for(; i<n; i++){
                FileEntry o=candidates.get(i);
                // Unlike selectOfferDetails, the first candidate carrying the tag wins outright,
                // with no preference for a free first phase.
                if(o!=null && o.children.contains(target)){
                    selected= o;
                    break;
                }
            }
        }

        // 2) Fallback: non-promo offers only
        if (selected == null) {
            List<FileEntry> nonPromo = new ArrayList<>();
            int i=0;
            for(int n=candidates.size(); i<n; i++){
                FileEntry o=candidates.get(i);
                // Candidates tagged "promo" are never chosen outside the promo branch above.
                if(o!=null && !o.children.contains("promo")) nonPromo.add(o);
            }

            // Prefer legacy base if present (empty path)
            int i1=0;
            for(int n1=nonPromo.size(); i1<n1; i1++){
                FileEntry o=nonPromo.get(i1);
                if(o!=null){
                    String p= o.path;
                    // A legacy base offer needs both an empty or null path and the type
                    // "legacy-base".
                    if((p==null || p.isEmpty()) &&
                            "legacy-base".equals(o.type)){
                        selected= o;
                        break;
                    }
                }
            }

            // Final fallback: first available non-promo offer
            if (selected == null) {
                int i2=0;
                for(int n2=nonPromo.size(); i2<n2; i2++){
                    FileEntry o=nonPromo.get(i2);
                    if(o!=null){
                        selected= o;
                        break;
                    }
                }
            }
        }

        if (selected == null) {
            return null;
        }

        // Baseline: first legacy base offer among all candidates, if any
        FileEntry baseline = null;
        // The baseline may be the selected offer itself when that was chosen as the legacy base.
        int i4=0;
        for(int n3=candidates.size(); i4<n3; i4++){
            FileEntry o=candidates.get(i4);
            if(o!=null){
                String p= o.path;
                if((p==null || p.isEmpty()) &&
                        "legacy-base".equals(o.type)){
                    baseline= o;
                    break;
                }
            }
        }
        // The baseline is null when no candidate is a legacy base; the selected offer is never
        // null here.
        return new QueryParams(10, selected, baseline);
    }

    public static FileEntry mapToProductInfo(@Nullable ProductInfo info) {
        // Null maps to null so callers can skip absent offers; every other field is copied into
        // the FileEntry as is.
        if (info == null) {
            return null;
        }
        return new FileEntry(info.offerToken, info.offerId, info.optionId, info.tags,
                info.priceMicros, info.formattedPrice, info.currencyCode, info.details);
    }

    // -----------------------------------------------------------------------

    public static boolean isRussianRegion(Context context) {
        // After the first call the cached answer is returned, so a later SIM or locale change in
        // the same process is not seen.
        if (cachedRussianRegion != null) return cachedRussianRegion;

        // SIM country first, device locale as fallback
        String networkCountryIso = null;
        try {
            TelephonyManager tm = (TelephonyManager)
                    context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // getSimCountryIso gives a two-letter code, usually lower case such as "ru", hence
                // the case-insensitive compare; an empty value falls through to the locale.
                networkCountryIso = tm.getSimCountryIso();
            }
        } catch (Exception ok) {
            // TelephonyManager may throw on some devices
        }

        if (!TextUtils.isEmpty(networkCountryIso)) {
            cachedRussianRegion = "RU".equalsIgnoreCase(networkCountryIso);
            return cachedRussianRegion;
        }

        // Locale.getCountry returns an empty string when the default locale has no country, which
        // compares as not "RU".
        String localeCountry = Locale.getDefault().getCountry();
        cachedRussianRegion = "RU".equalsIgnoreCase(localeCountry == null ? "" : localeCountry);
        return cachedRussianRegion;
    }

    public static void logAppOpenEligible(Context context, String from) {

        // The flag is set before logging, so an attempt that throws still counts as done and the
        // event is not retried later in the process.
        if (openEligibleLogged) return;
        openEligibleLogged = true;

        try {

            FirebaseAnalytics fa = FirebaseAnalytics.getInstance(context);
            Bundle b = new Bundle();
            b.putString("source", from);
            fa.logEvent("app_open_eligible", b);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Together with the loaded, shown and clicked events below, records one step of an app-open ad
     * under the given network name; none of them is limited like the eligible event, and Analytics
     * failures are caught and dropped.
     */
    public static void logAppOpenRequested(Context context, String network) {
        try {

            FirebaseAnalytics fa = FirebaseAnalytics.getInstance(context);
            Bundle b = new Bundle();
            b.putString("network", network);
            fa.logEvent("app_open_requested", b);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public static void logAppOpenLoaded(Context context, String network) {
        try {

            FirebaseAnalytics fa = FirebaseAnalytics.getInstance(context);

            Bundle b = new Bundle();
            b.putString("network", network);
            fa.logEvent("app_open_loaded", b);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public static void logAppOpenShown(Context context, String network) {
        try {

            FirebaseAnalytics fa = FirebaseAnalytics.getInstance(context);
            Bundle b = new Bundle();
            b.putString("network", network);
            fa.logEvent("app_open_shown", b);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public static void logAppOpenClicked(Context context, String network) {
        try {

            FirebaseAnalytics fa = FirebaseAnalytics.getInstance(context);
            Bundle b = new Bundle();
            b.putString("network", network);
            fa.logEvent("app_open_clicked", b);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /** Stamps the time of the last action of this kind, e.g. "last_auto_clean_ms". */
    public static void recordAction(Context context, String action) {
        // System.currentTimeMillis is wall-clock time, so a change of the device clock moves any
        // later comparison against this stamp.
        getDefaultPreferences(context).edit().putLong("last_" + action + "_ms", System.currentTimeMillis()).apply();
    }

    public static void markFirstCleanCompleted(@NonNull Context context, int totalRemoved, long totalRemovedSize) {
        // Nothing is recorded unless both the count and the size removed are positive.
        if (totalRemoved <= 0 || totalRemovedSize <= 0) return;
        try {
            Context appCtx = context.getApplicationContext();
            // The no-backup directory is left out of Android backup, so the marker is not brought
            // back by a restore and lasts as long as the app's local data.
            File dir = appCtx.getNoBackupFilesDir();
            if (dir == null) return;
            synchronized (fileLock) {
                File marker = new File(dir, "first_clean_completed.flag");
                if (marker.exists()) return;
                // createNewFile returns false if the file appeared meanwhile, which also ends the
                // call; only the caller that created the marker logs the event.
                if (!marker.createNewFile()) return;
            }
            Bundle b = new Bundle();
            // Bytes to mebibytes: 5242880 bytes gives 5.0.
            b.putDouble("space_freed_mb", totalRemovedSize / (1024.0 * 1024.0));
            com.google.firebase.analytics.FirebaseAnalytics.getInstance(appCtx)
                    .logEvent("first_clean_completed", b);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * The caller's BundleWriter fills the parameters; a null writer or any exception from it or
     * from Analytics is caught and dropped, and then no event is logged.
     */
    public static void logEvent(
            Context context,
            String event,
            BundleWriter fill
    ) {
        try {
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
            Bundle b = new Bundle();
            fill.writeTo(b);
            analytics.logEvent(event, b);
            StringBuilder sb = new StringBuilder();
            for (String k : b.keySet()) {
                if (sb.length() > 0) sb.append(' ');
                sb.append(k).append('=').append(b.get(k));
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Same flow as logEvent, but the parameters come from an EventParams payload through
     * fillBundle.
     */
    public static void logEventWithPayload(
            Context context,
            String event,
            EventParams payload
    ) {
        try {
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
            Bundle b = new Bundle();
            payload.fillBundle(b);
            analytics.logEvent(event, b);
            StringBuilder sb = new StringBuilder();
            for (String k : b.keySet()) {
                if (sb.length() > 0) sb.append(' ');
                sb.append(k).append('=').append(b.get(k));
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Unlike logEvent, a null writer is allowed here and the event is then logged with an empty
     * bundle.
     */
    public static void logOptionalEvent(
            Context context,
            String event,
            BundleWriter fill
    ) {
        try {
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
            Bundle b = new Bundle();
            if (fill != null) fill.writeTo(b);
            analytics.logEvent(event, b);
            StringBuilder sb = new StringBuilder();
            for (String k : b.keySet()) {
                if (sb.length() > 0) sb.append(' ');
                sb.append(k).append('=').append(b.get(k));
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
