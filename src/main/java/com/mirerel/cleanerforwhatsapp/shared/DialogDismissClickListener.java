/*
 * Click handler that dismisses its dialog and then runs the supplied action, in that order, for
 * whatever view it is attached to.
 */
package com.mirerel.cleanerforwhatsapp.shared;

public final class DialogDismissClickListener implements android.view.View.OnClickListener {
    public final int kind;
    public final android.app.Dialog dialog;
    public final Runnable action;

    public DialogDismissClickListener(android.app.Dialog dialog, Runnable action, int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void onClick(android.view.View v) {
        dialog.dismiss();
        action.run();
    }
}
