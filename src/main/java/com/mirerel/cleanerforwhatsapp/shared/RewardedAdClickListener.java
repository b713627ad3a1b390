package com.mirerel.cleanerforwhatsapp.shared;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.dialogs.DialogCallbacks;

/**
 * Non-premium users with a ready rewarded ad must watch it. Premium users, or anyone with no ready
 * ad, get the reward at once.
 */
public final class RewardedAdClickListener implements View.OnClickListener {

    public final Dialog dialog;
    public final AdManager holder;
    public final ProgressUpdater progressUpdater;
    public final AppCompatActivity activity;
    public final String placement;
    public final Runnable onDismiss;
    public final DialogCallbacks followUp;

    public RewardedAdClickListener(AdManager holder, AppCompatActivity activity, String placement, Dialog dialog, Runnable onDismiss, ProgressUpdater progressUpdater, DialogCallbacks followUp) {
        this.holder = holder;
        this.activity = activity;
        this.placement = placement;
        this.dialog = dialog;
        this.onDismiss = onDismiss;
        this.progressUpdater = progressUpdater;
        this.followUp = followUp;
    }

    @Override
    public final void onClick(View view) {
        // Resolve the ad holder from the captured reference
        AdManager adHolder = this.holder;

        // Check 1: If the user is NOT premium
        if (!AppUtils.isPremium(adHolder.context)) {

            // Check 2: If a rewarded ad exists and is ready
            if (adHolder.rewardedAd != null && adHolder.rewardedAd.isAdReady()) {

                if (AppUtils.isPremium(adHolder.context)) {
                    return;
                }

                AdRequestManager manager = AdRequestManager.getInstance();
                AppCompatActivity context = this.activity;

                // Logic check: canShowRewarded(activity, placement)
                if (!manager.canShowRewarded(context, this.placement).allowed) {
                    // When AdRequestManager refuses, ToastTask kind 0 is shown on the UI thread
                    // and no reward is granted.
                    context.runOnUiThread(new ToastTask(
                            context,
                            0
                    ));
                    return;
                }

                // --- Inner Ad Availability Check ---
                // Re-check structure and status (redundant but preserved)
                if (!AppUtils.isPremium(adHolder.context)) {
                    if (adHolder.rewardedAd != null && adHolder.rewardedAd.isAdReady()) {

                        // Initialize the reward callback object with reward context
                        PendingReward callbackContext = new PendingReward();
                        callbackContext.activity = context;
                        callbackContext.dialog = this.dialog;
                        callbackContext.onDismiss = this.onDismiss;

                        // Store the callback in the ad container and show the ad
                        adHolder.pendingReward = callbackContext;
                        adHolder.rewardedAd.showAd(context);
                        return;
                    }
                }

                // If ad is unavailable when finally trying to show, show toast
                AppCompatActivity errorContext = this.activity;
                // Reached only when the inner premium or readiness check fails after the outer one
                // passed. ToastTask kind 1 is shown and nothing is granted.
                errorContext.runOnUiThread(new ToastTask(errorContext, 1));
                return;
            }
        }

        // Premium user or no ready ad: grant the reward directly unless it was already granted.
        if (!adHolder.rewardGranted) {
            // The button state changes before finishReward, the same order DialogShowListener
            // uses.
            this.progressUpdater.run();
            adHolder.finishReward(this.followUp);
        }
    }
}
