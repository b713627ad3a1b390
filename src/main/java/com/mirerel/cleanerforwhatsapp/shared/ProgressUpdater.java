/*
 * Runnable that passes a fixed view, progress bar and text view to DialogHelper.applyButtonState,
 * with a mode number derived from kind.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class ProgressUpdater implements Runnable {

    public final View view;
    public final TextView textView;
    public final ProgressBar progressBar;
    // Selects the state passed to applyButtonState
    public final int kind;

    public ProgressUpdater(View view, ProgressBar progressBar, TextView textView, int kind) {
        this.kind = kind;
        this.view = view;
        this.progressBar = progressBar;
        this.textView = textView;
    }

    @Override
    public final void run() {
        int mode;

        // kind 0 gives mode 2 and kind 1 gives mode 3; any other kind, for example 5, falls back
        // to mode 1.
        switch (this.kind) {
            case 0:
                mode = 2;
                break;
            case 1:
                mode = 3;
                break;
            default:
                mode = 1;
                break;
        }

        DialogHelper.applyButtonState(this.view, this.progressBar, this.textView, mode);
    }
}
