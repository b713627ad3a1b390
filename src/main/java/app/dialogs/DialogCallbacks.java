/*
 * Checks that the dialog and its screen are still alive, then runs the done-state updater. It does
 * nothing otherwise, so a late reward cannot touch a closed dialog.
 */
package app.dialogs;

import android.app.Dialog;

import androidx.appcompat.app.AppCompatActivity;

import com.mirerel.cleanerforwhatsapp.shared.AdHostActivity;
import com.mirerel.cleanerforwhatsapp.shared.ProgressUpdater;

import java.lang.ref.WeakReference;

/**
 * Follow-up of the rewarded button once the reward is granted: while the dialog is still shown,
 * the button goes to its done state (ready); a dialog that is gone or a dead screen is left alone.
 * The loading updater is the button's plain state, kept for the dialog's own use.
 */
public final class DialogCallbacks implements Runnable {

    /**
     * Held weakly, so a pending runnable does not keep a dismissed dialog in memory; a collected
     * dialog reads as null.
     */
    public final WeakReference<Dialog> dialogRef;
    public final AppCompatActivity activity;
    public final ProgressUpdater loading;
    public final ProgressUpdater ready;

    public DialogCallbacks(WeakReference<Dialog> dialogRef, AppCompatActivity activity, ProgressUpdater loading, ProgressUpdater ready) {
        this.dialogRef = dialogRef;
        this.activity = activity;
        this.loading = loading;
        this.ready = ready;
    }

    @Override
    public void run() {
        Dialog dialog = dialogRef.get();
        // Each condition alone is enough to skip the update, because changing the button of a
        // hidden dialog or a finished screen has no visible effect.
        if (dialog == null || !dialog.isShowing() || !AdHostActivity.isActivityAlive(activity)) return;
        ready.run();
    }
}
