/*
 * Ties the dialog's cancel event, such as a back press, to the task by calling cancel(true) on it.
 * A dismiss made in code does not call an OnCancelListener, so it leaves the task running.
 */
package com.mirerel.cleanerforwhatsapp;

import android.content.DialogInterface;

import app.gallery.DeleteFilesTask;

/** Cancels the viewer's move-to-trash task when its progress dialog is cancelled. */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final DeleteFilesTask task;
    public final int kind;

    public DialogCancelListener(DeleteFilesTask task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }
}
