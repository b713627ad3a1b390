/*
 * Carries the twelve per-category arrays from the scan to the UI thread. It stores them in
 * category-type order rather than the constructor's parameter order, then has MainActivity show
 * them and finish the scan.
 */
package com.mirerel.cleanerforwhatsapp;

/**
 * Shows the results of a full scan: one "count;bytes" array per category (the parts of a category
 * are its received, Sent and Private folders), in the order MainActivity.runFullScan passes them.
 */
public final class ScanResultTask implements Runnable {
    public final MainActivity activity;
    public final String[][] results;
    public final SessionState session;

    /**
     * Arguments arrive in scan order but are stored by type. For example, wallpaper, the second
     * argument, lands at index 6, which is type 7.
     */
    public ScanResultTask(MainActivity activity, String[] images, String[] wallpaper, String[] video, String[] videoNotes,
                          String[] audio, String[] voiceNotes, String[] stickers, String[] statuses, String[] documents,
                          String[] databases, String[] gifs, String[] profilePhotos, SessionState session) {
        this.activity = activity;
        this.session = session;
        // Index type - 1: 1 Images, 2 Video, 3 Audio, 4 Voice notes, 5 Documents, 6 GIFs,
        // 7 Wallpaper, 8 Profile photos, 9 Databases, 10 Stickers, 11 Statuses, 12 Video notes.
        this.results = new String[][]{images, video, audio, voiceNotes, documents, gifs, wallpaper, profilePhotos,
                databases, stickers, statuses, videoNotes};
    }

    @Override
    public final void run() {
        // A scan that finishes after the activity was destroyed is dropped without touching its
        // views.
        if (activity.destroyed) {
            return;
        }
        activity.showCategories(results);
        activity.onScanFinished();
    }
}
