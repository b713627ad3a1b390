/*
 * Loads a rewarded ad for an Ad Manager request as a deferred task. The constructor only stores
 * the context, ad unit id, request and callback, and run later passes the converted request and
 * the callback to an mz loader.
 */
package com.google.android.gms.ads.rewarded;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.internal.ads.mz;
import com.google.android.gms.internal.ads.tx;

final class zzb implements Runnable {
    public final Context b;
    public final String c;
    public final AdManagerAdRequest d;
    public final RewardedAdLoadCallback e;

    public zzb(Context context, String adUnitId, AdManagerAdRequest adRequest, RewardedAdLoadCallback callback) {
        this.b = context;
        this.c = adUnitId;
        this.d = adRequest;
        this.e = callback;
    }

    @Override
    public final void run() {
        RewardedAdLoadCallback callback = this.e;
        AdRequest adRequest = this.d;
        Context context = this.b;
        String adUnitId = this.c;
        try {
            final mz loader = new mz(context, adUnitId);
            loader.a(adRequest.zza(), callback);
            return;
        } catch (IllegalStateException exception) {
            // An IllegalStateException from creating or starting the loader is reported through tx
            // under its own tag and then dropped, so run still returns normally.
            tx.c(context).a("RewardedAd.loadAdManager", exception);
            return;
        }
    }
}
