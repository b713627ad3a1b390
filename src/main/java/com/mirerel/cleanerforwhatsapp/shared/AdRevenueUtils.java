/*
 * Turns paid ad events from AdMob and IronSource into one Firebase Analytics event,
 * "ad_revenue_paid". reportAdmobRevenue converts an AdMob AdValue from micros to currency units,
 * takes the network name from the loaded adapter response and hands everything to logAdRevenue.
 * logAdRevenue drops premium users and invalid amounts, maps known network and format spellings
 * onto fixed slugs and caps the free-text parameters at 100 characters. resolveNetworkName
 * supplies an IronSource network name, either from AdInfo or parsed from the native ad binder's
 * class name, in a spelling that logAdRevenue's network switch recognises.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.ResponseInfo;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd;
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Ad revenue logger
 */
public abstract class AdRevenueUtils {
    static {
        Map<String, Double> rates = new HashMap<>();
        rates.put("EUR", 1.16);
        rates.put("MAD", 0.11);
        Collections.unmodifiableMap(rates);
    }


    public static final int DEFAULT_INDEX = 0;

    /**
     * Returns "unknown" for null or empty input and cuts anything longer than 100 characters to
     * its first 100, so a 150-character name is logged as 100 characters.
     */
    @NonNull
    public static String sanitizeParam(@Nullable String value) {
        if (TextUtils.isEmpty(value)) return "unknown";
        return value.length() > 100 ? value.substring(0, 100) : value;
    }

    /** Logs the paid ad event to Firebase Analytics. */
    public static void logAdRevenue(@NonNull Context context, @NonNull String platform,
                                    double valueMicros, @NonNull String currencyCode,
                                    @Nullable String adNetworkName, @Nullable String adFormat, @Nullable String adUnit) {

        // Whenever PremiumHelper.isPremium reports true for the context, nothing is validated or
        // logged.
        if (PremiumHelper.isPremium(context)) return;

        // Skip NaN/Infinity, negative or zero values and a missing currency
        if (Double.isNaN(valueMicros) || Double.isInfinite(valueMicros) || TextUtils.isEmpty(currencyCode)) {
            return;
        }
        if (valueMicros < 0.0) return;
        if (valueMicros == 0.0) return;

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        // Normalize ad network name to a safe slug before grouping
        String normalizedNetwork = adNetworkName == null
                ? ""
                : adNetworkName.trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
                
        String safeSource;
        // A network name that is null, blank or only punctuation is empty after normalising (" - "
        // becomes "") and is logged as "unknown".
        if (normalizedNetwork.isEmpty()) {
            safeSource = "unknown";
        } else {
            switch (normalizedNetwork) {
                // Known spellings collapse to one slug: "Google AdMob" normalises to "googleadmob"
                // and is logged as "admob".
                case "admobnetwork":
                case "googleadmob":
                case "admob":
                    safeSource = "admob";
                    break;
                case "ironsource":
                case "ironsourceads":
                    safeSource = "ironsource";
                    break;
                case "pangle":
                    safeSource = "pangle";
                    break;
                case "mintegral":
                    safeSource = "mintegral";
                    break;
                case "yandex":
                    safeSource = "yandex";
                    break;
                default:
                    // Unrecognised networks are slugged from the raw adNetworkName, not from
                    // normalizedNetwork.
                    safeSource = PremiumHelper.toSlug(adNetworkName);
                    break;
            }
        }
        // Applied after the switch, so the 100-character cap and the "unknown" fallback also cover
        // toSlug's output.
        safeSource = sanitizeParam(safeSource);

        // Normalize ad format to a safe slug
        String normalizedFormat = adFormat == null
                ? ""
                : adFormat.trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
                
        String safeFormat;
        if (normalizedFormat.isEmpty()) {
            safeFormat = "unknown";
        } else {
            switch (normalizedFormat) {
                case "banner":
                    safeFormat = "banner";
                    break;
                case "interstitial":
                    safeFormat = "interstitial";
                    break;
                case "rewarded":
                case "rewardedvideo":
                    safeFormat = "rewarded";
                    break;
                case "native":
                case "nativead":
                    safeFormat = "native";
                    break;
                // "App Open" and "app_open" both normalise to "appopen" and are logged as
                // "app_open", the only mapped value with an underscore.
                case "appopen":
                    safeFormat = "app_open";
                    break;
                default:
                    safeFormat = PremiumHelper.toSlug(adFormat);
                    break;
            }
        }
        safeFormat = sanitizeParam(safeFormat);

        Bundle params = new Bundle();
        // reportAdmobRevenue passes an amount already divided into currency units, despite the
        // parameter name.
        params.putDouble("value", valueMicros);
        params.putString("currency", currencyCode);
        // Platform and currency are logged as given; only source, format and ad unit pass through
        // sanitizeParam.
        params.putString("ad_platform", platform);
        params.putString("ad_source", safeSource);
        params.putString("ad_format", safeFormat);
        params.putString("ad_unit_name", sanitizeParam(adUnit));

        mFirebaseAnalytics.logEvent("ad_revenue_paid", params);
    }

    /**
     * The catch swallows any exception from reading the AdValue or ResponseInfo or from logging,
     * so a failed report does not propagate into the calling ad callback.
     */
    public static void reportAdmobRevenue(@NonNull Context context, @NonNull String adFormat, @Nullable String adUnitId,
        @Nullable AdValue adValue, @Nullable ResponseInfo responseInfo) {
        if (adValue == null) return;
        try {
            // Converts micros to currency units: 1,500,000 micros becomes 1.5.
            double revenue = (double) adValue.getValueMicros() / 1_000_000.0;
            String currency = adValue.getCurrencyCode();
            String networkName = null;
            // Without a ResponseInfo or a loaded adapter, the network name stays null and
            // logAdRevenue records the source as "unknown".
            if (responseInfo != null) {
                AdapterResponseInfo loaded = responseInfo.getLoadedAdapterResponseInfo();
                if (loaded != null) networkName = loaded.getAdSourceName();
            }
            AdRevenueUtils.logAdRevenue(context, "admob", revenue, currency, networkName,
                adFormat, adUnitId);
        } catch (Exception ignored) {}
    }


    /**
     * Resolves IronSource ad network name from explicit AdInfo or IronSource adapter class.
     */
    @Nullable
    public static String resolveNetworkName(@Nullable LevelPlayNativeAd loadedAd,
        @NonNull AdInfo adInfo) {
        
        // A non-empty network name from AdInfo takes priority over the class-name lookup below.
        if (!TextUtils.isEmpty(adInfo.getAdNetwork())) {
            return adInfo.getAdNetwork();
        }

        if (loadedAd != null) {
            AdapterNativeAdViewBinder nativeAdViewBinder = loadedAd.getNativeAdViewBinder();
            if (nativeAdViewBinder != null) {
                String className = nativeAdViewBinder.getClass().getName();
                // Take the package segment that follows ".adapters." in the binder's class name
                int adaptersIdx = className.indexOf(".adapters.");
                // For a binder class x.adapters.foo.Binder, start points at "foo" and end at the
                // next dot, giving "foo". A class directly in an adapters package, such as
                // x.adapters.Binder, has no following dot and falls through to null.
                if (adaptersIdx >= 0) {
                    int start = adaptersIdx + ".adapters.".length();
                    int end = className.indexOf('.', start);
                    if (end > start) {
                        String actualAdapterPackage = className.substring(start, end).toLowerCase(java.util.Locale.ROOT);
                        // The IronSource adapter's own package is reported as "ironsourceads", a
                        // spelling that logAdRevenue maps to "ironsource".
                        if ("ironsource".equals(actualAdapterPackage)) {
                            return "ironsourceads";
                        }
                        return actualAdapterPackage;
                    }
                }
            }
        }
        return null;
    }
}
