/*
 * Snackbar callback whose behaviour depends on kind. With kind 0, any dismiss event calls
 * AppOpenAdManager.noteActivityStopped. Every other kind, and every onShown call, does nothing.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

public final class AppOpenSnackbarCallback extends BaseTransientBottomBar.BaseCallback<Snackbar> {

    /**
     * Only 0 has an effect; 1, like any other value, leaves both callbacks inert.
     */
    public final int kind;

    public AppOpenSnackbarCallback(int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public final void onDismissed(Snackbar transientBottomBar, int event) {
        switch (this.kind) {
            case 0:
                AppOpenAdManager.noteActivityStopped();
                break;
            default:
                break;
        }
    }

    @Override
    public void onShown(Snackbar transientBottomBar) {
        switch (this.kind) {
            case 1:
                break;
            default:
                break;
        }
    }
}
