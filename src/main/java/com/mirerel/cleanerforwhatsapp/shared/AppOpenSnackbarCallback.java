package com.mirerel.cleanerforwhatsapp.shared;

import v3.h_2;
import v3.k_2;
import v3.m_2;

/**
 * kind 0 tells AppOpenAdManager that an activity stopped. kind 1 does nothing in either callback.
 */
public final class AppOpenSnackbarCallback extends h_2 {

    public final int kind;

    public AppOpenSnackbarCallback(int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public final void a(k_2 transientBottomBar, int event) {
        switch (this.kind) {
            case 0:
                m_2 snackbar = (m_2) transientBottomBar;
                // This runs for every event code, unlike SnackbarDismissCallback, which filters
                // codes.
                AppOpenAdManager.noteActivityStopped();
                break;
            default:
                m_2 snackbar2 = (m_2) transientBottomBar;
                break;
        }
    }

    @Override
    public void b(k_2 transientBottomBar) {
        switch (this.kind) {
            case 1:
                m_2 snackbar = (m_2) transientBottomBar;
                break;
            default:
                break;
        }
    }
}
