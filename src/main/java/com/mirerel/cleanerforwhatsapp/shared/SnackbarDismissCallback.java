/*
 * Snackbar callback that asks SnackbarUtils.requestReview for an in-app review when the snackbar
 * goes away by timeout, manual dismissal or swipe. kind picks the trigger label: Gallery for 0,
 * Trash for 1, DeleteAll for 2, and Gallery with a StartupTask(4) follow-up for any other kind. A
 * dismissal through the action button, or by a newer snackbar replacing this one, requests
 * nothing.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.app.Activity;

import app.callbacks.StartupTask;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

public final class SnackbarDismissCallback extends BaseTransientBottomBar.BaseCallback<Snackbar> {

    public final Activity activity;

    // Determines which review trigger is used on dismissal
    public final int kind;

    public SnackbarDismissCallback(Activity activity, int kind) {
        super();
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onDismissed(Snackbar transientBottomBar, int event) {

        // Each case returns, so no branch falls through to the next.
        switch (this.kind) {

            case 0: {
                // Review request only after a swipe, timeout or manual dismissal
                if (event != DISMISS_EVENT_ACTION) {
                    // Only a swipe, timeout or manual dismissal starts a review. Any other event does nothing.
                    if (event == DISMISS_EVENT_TIMEOUT || event == DISMISS_EVENT_MANUAL || event == DISMISS_EVENT_SWIPE) {
                        SnackbarUtils.requestReview(this.activity, null, "Gallery");
                    }
                }
                return;
            }

            case 1: {
                // No separate action check is needed here, since an action dismissal already fails
                // this three-way test.
                if (event == DISMISS_EVENT_TIMEOUT || event == DISMISS_EVENT_MANUAL || event == DISMISS_EVENT_SWIPE) {
                    SnackbarUtils.requestReview(this.activity, null, "Trash");
                }
                return;
            }

            case 2: {
                if (event == DISMISS_EVENT_TIMEOUT || event == DISMISS_EVENT_MANUAL || event == DISMISS_EVENT_SWIPE) {
                    SnackbarUtils.requestReview(this.activity, null, "DeleteAll");
                }
                return;
            }

            default: {
                if (event == DISMISS_EVENT_TIMEOUT || event == DISMISS_EVENT_MANUAL || event == DISMISS_EVENT_SWIPE) {
                    // A fresh StartupTask is built for each qualifying dismissal and handed to
                    // requestReview as its follow-up.
                    StartupTask taskToRun = new StartupTask(4);
                    SnackbarUtils.requestReview(this.activity, taskToRun, "Gallery");
                }

                return;
            }
        }
    }
}
