/*
 * Runs one deferred ad step against the shared AdManager, chosen by kind, and reads and clears the
 * owner's retry fields as it goes. Kind 0 retries the interstitial and kind 4 the rewarded ad.
 * Kinds 1 to 3 rebuild one native slot in an activity stored earlier on the owner. Any other kind
 * reloads the owner's retry banner.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mirerel.cleanerforwhatsapp.R;

/** Deferred reloads for AdManager: (0) interstitial retry, (1)-(3) native gallery,
 * settings and trash reload in the remembered activity, (4) rewarded retry and,
 * by default, a reload of the retry banner. */
public final class AdRetryTask implements Runnable {

    /**
     * Selects the branch in run; any value above 4 falls to the banner reload.
     */
    public final int kind;
    public final AdManager owner;

    public AdRetryTask(AdManager owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: { // InterstitialRetry
                // A missing or already ready interstitial ends the retry by clearing the loading
                // flag. Only an existing ad that is not yet ready is asked to load again, and then
                // the flag stays set.
                if (owner.interstitialAd != null && !owner.interstitialAd.isAdReady()) {
                    owner.interstitialAd.loadAd();
                } else {
                    owner.interstitialLoading = false;
                }
                break;
            }
            case 1: { // NativeGalleryWrap
                // The pending task and the stored activity are cleared before anything else, so a
                // later retry can be scheduled even if this one finds no usable activity.
                owner.galleryRetryTask = null;
                Activity activity = owner.galleryRetryActivity != null
                        ? owner.galleryRetryActivity.get() : null;
                owner.galleryRetryActivity = null;
                // If the activity is dead or gone, the retry ends with nothing loaded.
                if (AdManager.isActivityAlive(activity)) {
                    LinearLayout lnAdv = activity.findViewById(R.id.lnAdv);
                    LinearLayout lnAdvMsg = activity.findViewById(R.id.lnAdvMsg);
                    ViewGroup container = activity.findViewById(R.id.adsContainer);
                    // If any of the three views is missing from this layout, nothing is loaded.
                    if (lnAdv != null && lnAdvMsg != null && container != null) {
                        owner.loadNativeGallery(lnAdv, lnAdvMsg, container, false);
                    }
                }
                break;
            }
            case 2: { // NativeSettingsWrap
                owner.settingsRetryTask = null;
                Activity activity = owner.settingsRetryActivity != null
                        ? owner.settingsRetryActivity.get() : null;
                owner.settingsRetryActivity = null;
                if (AdManager.isActivityAlive(activity)) {
                    LinearLayout lnAdv = activity.findViewById(R.id.lnAdv);
                    LinearLayout lnAdvMsg = activity.findViewById(R.id.lnAdvMsg);
                    // Same steps as the gallery branch, but the native ad goes into the settings
                    // container id.
                    ViewGroup container = activity.findViewById(R.id.setAdsContainer);
                    if (lnAdv != null && lnAdvMsg != null && container != null) {
                        owner.loadNativeSettings(lnAdv, lnAdvMsg, container, false);
                    }
                }
                break;
            }
            case 3: { // NativeTrashWrap
                owner.trashRetryTask = null;
                Activity activity = owner.trashRetryActivity != null
                        ? owner.trashRetryActivity.get() : null;
                owner.trashRetryActivity = null;
                if (AdManager.isActivityAlive(activity)) {
                    LinearLayout lnAdv = activity.findViewById(R.id.lnAdv);
                    LinearLayout lnAdvMsg = activity.findViewById(R.id.lnAdvMsg);
                    // Trash uses its own banner container id; otherwise the steps match the
                    // gallery branch.
                    ViewGroup container = activity.findViewById(R.id.trashBannerAds);
                    if (lnAdv != null && lnAdvMsg != null && container != null) {
                        owner.loadNativeTrash(lnAdv, lnAdvMsg, container, false);
                    }
                }
                break;
            }
            case 4: { // RewardedRetry
                // A premium user, or a missing rewarded ad, falls through to the bottom, where the
                // flag is cleared and loadRewardedAd starts over.
                if (!PremiumHelper.isPremium(owner.activity)) {
                    if (owner.rewardedAd != null) {
                        // For a ready ad, the flag is cleared before showRewardedAd runs.
                        // Otherwise loadAd is called again and the loading flag stays set.
                        if (owner.rewardedAd.isAdReady()) {
                            owner.rewardedLoading = false;
                            owner.showRewardedAd();
                            break;
                        } else {
                            owner.rewardedAd.loadAd();
                            break;
                        }
                    }
                }
                owner.rewardedLoading = false;
                owner.loadRewardedAd();
                break;
            }
            default: { // BannerRetry
                // Without a retry banner the task does nothing.
                if (owner.retryBanner != null) {
                    owner.retryBanner.loadAd();
                }
                break;
            }
        }
    }
}
