/*
 * Handles the outcome of a fallback banner for one of three screens, chosen by mode. On load it
 * sets the owner's loaded flag for that screen, stamps the load time and updates the layout. On
 * failure it clears the owner's AdView field for that screen and updates the layout. If
 * retryOnFailure is set and the activity is alive, it also replaces any pending retry with a new
 * AdRetryTask posted 30 seconds later. The settings screen also gets bottom padding on the group:
 * the banner height on load, or 50 dp on failure.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.app.Activity;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

public final class BannerLoadCallback implements AdCallback {
    /**
     * 0 selects the gallery, 1 the trash, and any other value the settings screen.
     * BannerPlacementListener passes 0 or 1 and SettingsBannerListener passes 2.
     */
    public final int mode;
    public final AdHostActivity owner;
    public final LinearLayout container;
    public final ViewGroup group;
    /**
     * When false, a failure only resets the layout and no retry is scheduled.
     */
    public final boolean retryOnFailure;

    public BannerLoadCallback(AdHostActivity owner, LinearLayout container, ViewGroup group, boolean retryOnFailure, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.container = container;
        this.group = group;
        this.retryOnFailure = retryOnFailure;
    }

    @Override
    public final void onBannerFailed() {
        Activity activity;
        switch (this.mode) {
            case 0:
                this.owner.galleryAdView = null;
                this.owner.updateGalleryLayout(this.container);
                this.owner.dpToPx(50);
                if (this.retryOnFailure) {
                    activity = this.owner.activity;
                    if (AdHostActivity.isActivityAlive(activity)) {
                        // The old task is cancelled before its field is overwritten; otherwise the
                        // reference to it would be lost while it stayed posted.
                        this.owner.cancelGalleryRetry();
                        // A weak reference lets the activity be collected while the retry waits
                        // out its delay.
                        this.owner.galleryRetryActivity = new WeakReference<>(activity);
                        // The retry code is AdRetryTask's: 1 gallery, 2 settings, 3 trash.
                        this.owner.galleryRetryTask = new AdRetryTask((AdManager) this.owner, 1);
                        // 30000 ms, so the next load attempt comes 30 seconds after the failure.
                        this.owner.galleryRetryHandler.postDelayed(this.owner.galleryRetryTask, 30000L);
                    }
                }

                return;

            case 1:
                this.owner.trashAdView = null;
                this.owner.updateTrashLayout(this.container);
                this.owner.dpToPx(50);
                if (this.retryOnFailure) {
                    activity = this.owner.activity;
                    if (AdHostActivity.isActivityAlive(activity)) {
                        this.owner.cancelTrashRetry();
                        this.owner.trashRetryActivity = new WeakReference<>(activity);
                        this.owner.trashRetryTask = new AdRetryTask((AdManager) this.owner, 3);
                        this.owner.trashRetryHandler.postDelayed(this.owner.trashRetryTask, 30000L);
                    }
                }

                return;

            default:
                this.owner.settingsAdView = null;
                this.owner.updateSettingsLayout(this.container);
                // On failure the settings group gets a fixed 50 dp of bottom padding in place of
                // the banner height.
                int padding = this.owner.dpToPx(50);
                AdHostActivity.applyBottomPadding(this.group, padding);
                if (this.retryOnFailure) {
                    activity = this.owner.activity;
                    if (AdHostActivity.isActivityAlive(activity)) {
                        this.owner.cancelSettingsRetry();
                        this.owner.settingsRetryActivity = new WeakReference<>(activity);
                        this.owner.settingsRetryTask = new AdRetryTask((AdManager) this.owner, 2);
                        this.owner.settingsRetryHandler.postDelayed(this.owner.settingsRetryTask, 30000L);
                    }
                }
        }
    }

    @Override
    public final void onBannerLoaded(int adSizeHeightPx) {
        switch (this.mode) {
            case 0:
                this.owner.galleryLoaded = true;
                // elapsedRealtime is monotonic and ignores wall-clock changes, so the stored time
                // is safe for measuring how long ago the banner loaded.
                this.owner.galleryLoadTime = SystemClock.elapsedRealtime();
                this.owner.updateGalleryLayout(this.container);
                return;

            case 1:
                this.owner.trashLoaded = true;
                this.owner.trashLoadTime = SystemClock.elapsedRealtime();
                this.owner.updateTrashLayout(this.container);
                break;

            default:
                this.owner.settingsLoaded = true;
                this.owner.settingsLoadTime = SystemClock.elapsedRealtime();
                this.owner.updateSettingsLayout(this.container);
                // The reported banner height becomes the group's bottom padding. For example, 150
                // px for a 50 dp banner at density 3.
                AdHostActivity.applyBottomPadding(this.group, adSizeHeightPx);
        }

    }
}
