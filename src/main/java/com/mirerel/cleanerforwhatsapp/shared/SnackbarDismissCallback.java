package com.mirerel.cleanerforwhatsapp.shared;

import android.app.Activity;

import app.callbacks.StartupTask;

import v3.h_2;
import v3.k_2;
import v3.m_2;

/**
 * Asks for an in-app review when the snackbar reports an event. kind picks the trigger: 0 is
 * Gallery, 1 is Trash, 2 is DeleteAll, and any other value is Gallery with a follow-up task.
 */
public final class SnackbarDismissCallback extends h_2 {

    public final Activity activity;

    // Determines which review trigger is used on dismissal
    public final int kind;

    public SnackbarDismissCallback(Activity activity, int kind) {
        super();
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void a(k_2 transientBottomBar, int event) {

        switch (this.kind) {

            case 0: {
                m_2 snackbar = (m_2) transientBottomBar;
                // Review request only after a swipe, timeout or manual dismissal
                if (event != 1) {
                    // Only event codes 0, 2 and 3 start a review. Any other code does nothing.
                    if (event == 2 || event == 3 || event == 0) {
                        SnackbarUtils.requestReview(this.activity, null, "Gallery");
                    }
                }
                return;
            }

            case 1: {
                m_2 snackbar = (m_2) transientBottomBar;
                if (event == 2 || event == 3 || event == 0) {
                    SnackbarUtils.requestReview(this.activity, null, "Trash");
                }
                return;
            }

            case 2: {
                m_2 snackbar = (m_2) transientBottomBar;
                if (event == 2 || event == 3 || event == 0) {
                    SnackbarUtils.requestReview(this.activity, null, "DeleteAll");
                }
                return;
            }

            default: {
                m_2 snackbar = (m_2) transientBottomBar;

                if (event == 2 || event == 3 || event == 0) {
                    // Only this branch gives requestReview a follow-up task; the others pass null.
                    StartupTask taskToRun = new StartupTask(4);
                    SnackbarUtils.requestReview(this.activity, taskToRun, "Gallery");
                }

                return;
            }
        }
    }
}
