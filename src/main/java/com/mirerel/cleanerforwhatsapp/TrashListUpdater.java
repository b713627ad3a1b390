/*
 * Runs on the screen's main-looper handler and hands the current trashItems to showEntries,
 * skipping it once the activity is finishing.
 */
package com.mirerel.cleanerforwhatsapp;

/** Shows the trash rows last delivered to the Trash screen (posted, debounced, by its observer). */
public final class TrashListUpdater implements Runnable {
    public final TrashActivity activity;

    public TrashListUpdater(TrashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!activity.isFinishing()) {
            activity.showEntries(activity.trashItems);
        }
    }
}
