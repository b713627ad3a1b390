/*
 * Runs the same deferred load as the Ad Manager variant but for a plain AdRequest: run builds an
 * mz loader from the stored context and ad unit id and hands it the converted request and the
 * callback.
 */
package com.google.android.gms.ads.rewarded;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.internal.ads.mz;
import com.google.android.gms.internal.ads.tx;

/** Runnable that loads a rewarded ad. */
final class zzc implements Runnable {
  public final Context b;
  public final String c;
  public final AdRequest d;
  public final RewardedAdLoadCallback e;

  public zzc(
      Context context,
      String adUnitId,
      AdRequest adRequest,
      RewardedAdLoadCallback callback) {
    this.b = context;
    this.c = adUnitId;
    this.d = adRequest;
    this.e = callback;
  }

  @Override
  public final void run() {
    final RewardedAdLoadCallback callback = this.e;
    final AdRequest adRequest = this.d;
    final Context context = this.b;
    final String adUnitId = this.c;
    try {
      final mz loader = new mz(context, adUnitId);
      loader.a(adRequest.zza(), callback);
      return;
    } catch (IllegalStateException exception) {
      // Failures are logged under the "RewardedAd.load" tag, which keeps them apart from the Ad
      // Manager path, and the exception never reaches the thread that runs this task.
      tx.c(context).a("RewardedAd.load", exception);
      return;
    }
  }
}
