/*
 * Fans one show event out to the dialog's listeners in DialogHelper.showListeners, read without
 * removal so repeated shows reuse them; DismissListenerDispatcher removes the entry.
 */
package com.mirerel.cleanerforwhatsapp.shared;

public final class ShowListenerDispatcher implements android.content.DialogInterface.OnShowListener {
    @Override
    public void onShow(android.content.DialogInterface dialog) {
        java.util.List<android.content.DialogInterface.OnShowListener> list =
                DialogHelper.showListeners.get(dialog);
        if (list != null) {
            for (android.content.DialogInterface.OnShowListener listener : list) {
                listener.onShow(dialog);
            }
        }
    }
}
