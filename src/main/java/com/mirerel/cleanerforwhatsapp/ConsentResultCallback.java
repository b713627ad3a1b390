/*
 * Receives a consent form error and routes it by kind: kind 0 logs a warning and lets MainActivity
 * continue without consent, and any other kind hands the error to the settings fragment's
 * handleConsentResult.
 */
package com.mirerel.cleanerforwhatsapp;

import android.util.Log;

public final class ConsentResultCallback implements i4.a_2 {
    public final int kind;
    public final Object target;

    public ConsentResultCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public final void a(i4.e_2 formError) {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.target;
                Log.w("kml_ump", "error 1");
                mainActivity.continueWithoutConsent();
                return;
            default:
                SettingsActivity.GeneralPreferenceFragment.handleConsentResult((SettingsActivity.GeneralPreferenceFragment) this.target, formError);
                return;
        }
    }
}
