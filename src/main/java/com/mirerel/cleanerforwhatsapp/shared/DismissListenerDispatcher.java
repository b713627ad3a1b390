/*
 * Fans one dismiss event out to per-dialog listeners: the dialog's entries are removed from both
 * DialogHelper maps, then each removed dismiss listener runs in list order.
 */
package com.mirerel.cleanerforwhatsapp.shared;

public final class DismissListenerDispatcher implements android.content.DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(android.content.DialogInterface dialog) {
        java.util.List<android.content.DialogInterface.OnDismissListener> list =
                DialogHelper.dismissListeners.remove(dialog);
        DialogHelper.showListeners.remove(dialog);
        if (list != null) {
            for (android.content.DialogInterface.OnDismissListener listener : list) {
                listener.onDismiss(dialog);
            }
        }
    }
}
