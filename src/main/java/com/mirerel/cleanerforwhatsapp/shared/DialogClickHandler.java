/*
 * A single click listener that serves two kinds of dialog buttons, chosen by mode. Its three
 * untyped fields are cast according to mode. Mode 0 confirms a dialog and reports the checkbox
 * state. Any other mode starts a RequestTask.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;

public final class DialogClickHandler implements android.view.View.OnClickListener {
    public final int mode;
    /**
     * In mode 0 this is a CheckBox; otherwise it is an Activity. A mismatch throws
     * ClassCastException on click.
     */
    public final KeyEvent.Callback target;
    /**
     * In mode 0 this is a Dialog; otherwise it is the ArrayList of items handed to RequestTask.
     */
    public final Object data;
    /**
     * In mode 0 this is a ConfirmCallback; otherwise it is a Runnable passed to RequestTask.
     */
    public final Object callback;

    public DialogClickHandler(KeyEvent.Callback target, Object data, Object callback, int mode) {
        this.mode = mode;
        this.target = target;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0: {
                CheckBox checkBox = (CheckBox) target;
                Dialog dialog = (Dialog) data;
                ConfirmCallback confirmCallback = (ConfirmCallback) callback;
                // A null or hidden checkbox counts as unchecked, so the callback then receives
                // false.
                boolean dontAskAgain = checkBox != null && checkBox.getVisibility() == View.VISIBLE && checkBox.isChecked();
                // The dialog is dismissed before the callback runs, so the callback can open
                // another dialog without stacking.
                dialog.dismiss();
                confirmCallback.onChoice(dontAskAgain);
                return;
            }
            default: {
                Activity activity = (Activity) target;
                ArrayList items = (ArrayList) data;
                Runnable onReloadComplete = (Runnable) callback;
                new RequestTask(activity, items, onReloadComplete)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                return;
            }
        }
    }
}
