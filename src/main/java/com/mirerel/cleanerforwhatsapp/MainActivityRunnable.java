/*
 * Carries one progress snapshot (files, folders, total, elapsed milliseconds, drop flag) to
 * MainActivity.applyProgress when run. Mode 0 and every other mode make the same call, so mode
 * does not change the outcome.
 */
package com.mirerel.cleanerforwhatsapp;

public final class MainActivityRunnable implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final int files;
    public final int folders;
    public final int total;
    public final long elapsedMs;
    /**
     * Forwarded unchanged to applyProgress together with the counters.
     */
    public final boolean drop;

    public MainActivityRunnable(MainActivity activity, int files, int folders, int total, long elapsedMs, boolean drop, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.files = files;
        this.folders = folders;
        this.total = total;
        this.elapsedMs = elapsedMs;
        this.drop = drop;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                activity.applyProgress(files, folders, total, elapsedMs, drop);
                break;
            }
            default: {
                activity.applyProgress(files, folders, total, elapsedMs, drop);
            }
        }
    }
}
