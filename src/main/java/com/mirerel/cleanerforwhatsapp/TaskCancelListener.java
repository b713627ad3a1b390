/*
 * Holds one task, fixed at construction, and cancels it, passing true, whenever the dialog is
 * cancelled by back press, an outside touch or a cancel call.
 */
package com.mirerel.cleanerforwhatsapp;

import android.content.DialogInterface;

import app.gallery.MoveFilesTask;

/** Cancels the viewer's move task when its progress dialog is cancelled. */
public final class TaskCancelListener implements DialogInterface.OnCancelListener {
    public final MoveFilesTask task;
    public final int kind;

    public TaskCancelListener(MoveFilesTask task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }
}
