/*
 * Wraps a call to MainActivity.updateAccountView in a Runnable so it can be run later; the
 * activity is held by this task until the task is dropped.
 */
package com.mirerel.cleanerforwhatsapp;

/** Kind 5: the stored account is gone and "default" is active again; the account switch shows it. */
public final class ActivityTask implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public ActivityTask(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        activity.updateAccountView();
    }
}
