/*
 * Main-thread handler that turns progress messages from the tree trash worker into the dialog's
 * trashed-files text. Only messages whose what is 1 are read, using the progress and count longs
 * from their data Bundle.
 */
package com.mirerel.cleanerforwhatsapp;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class ProgressHandler extends Handler {
    public final GalleryActivity.GalleryFragment fragment;

    public final ProgressDialog dialog;

    public ProgressHandler(GalleryActivity.GalleryFragment fragment, Looper looper, ProgressDialog dialog) {
        super(looper);
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            try {
                long progress = msg.getData().getLong("progress");
                long count = msg.getData().getLong("count");
                this.dialog.setMessage(this.fragment.getString(R.string.progress_trashed_files, progress, count));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
