/*
 * Dispatches on kind to one of four small jobs, each of which casts owner to the type its kind
 * expects: DeleteFilesTask for 7, Activity for 10, AppOpenAdManager for 9 and PromoBanner for 12.
 * An owner of another type fails with a ClassCastException when run. Any other kind does nothing.
 * Each case returns as soon as its work is done.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import com.mirerel.cleanerforwhatsapp.DeleteFilesTask;
import com.mirerel.cleanerforwhatsapp.GalleryActivity;

import selection.GalleryItemEvent;

/**
 * Small Runnables of one owner, picked by kind.
 * Kind 7: the gallery's undo finished restoring files; the tab loads again, the others on their
 * next visit.
 */
public final class OwnerRunnable implements Runnable {
    public final Object owner;
    public final int kind;

    public OwnerRunnable(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 7: {
                // The fragment is the task's host. The page flags are cleared only when it is
                // attached to a GalleryActivity, but the event is posted either way.
                GalleryActivity.GalleryFragment fragment = ((DeleteFilesTask) this.owner).host;
                if (fragment.getActivity() instanceof GalleryActivity) {
                    GalleryActivity activity = (GalleryActivity) fragment.getActivity();
                    // With all three flags false, each page loads afresh the next time it is
                    // shown.
                    activity.firstPageLoaded = false;
                    activity.secondPageLoaded = false;
                    activity.thirdPageLoaded = false;
                }
                // postValue lets this run off the main thread; observers receive the event on the
                // main thread.
                fragment.itemEvents.postValue(new GalleryItemEvent());
                return;
            }
            case 10: {
                // Auto-clean was turned off because the folder holds several accounts.
                android.app.Activity activity = (android.app.Activity) this.owner;
                // A finishing activity gets no dialog. The OK button has a null listener, so it
                // only closes the dialog.
                if (!activity.isFinishing()) {
                    new androidx.appcompat.app.AlertDialog.Builder(activity)
                            .setMessage(com.mirerel.cleanerforwhatsapp.R.string.auto_clean_disabled_accounts)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }
                return;
            }
            case 9: {
                // After an AdMob app-open failure, once the Pangle SDK is ready: a Pangle app-open
                // ad is requested for the manager.
                com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd.loadAd("YOUR_PANGLE_APP_OPEN_ID",
                        new com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest(),
                        new PangleAppOpenLoadListener(
                                (AppOpenAdManager) this.owner));
                return;
            }
            case 12: {
                // The promo countdown's one-second tick.
                ((PromoBanner) this.owner).refresh();
                return;
            }
            default:
                return;
        }
    }
}
