/*
 * Shows the generic message as a short toast on the given activity whenever the task runs.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mirerel.cleanerforwhatsapp.R;

/** Shows the shared message as a short toast; both kinds show the same text. */
public final class ToastTask implements Runnable {

    public final int kind;
    public final AppCompatActivity activity;

    public ToastTask(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Both branches show the same toast, so kind has no effect on the result.
        switch (kind) {
            case 0:
                Toast.makeText(activity, R.string.generic_message, Toast.LENGTH_SHORT).show();
                return;
            default:
                Toast.makeText(activity, R.string.generic_message, Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
