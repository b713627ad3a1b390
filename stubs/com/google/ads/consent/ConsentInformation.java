/*
 * Stand-in for the old Google consent SDK (com.google.android.ads.consent, not served by any
 * registry). Only PreferencesActivity, an older settings screen, names it. Consent is never
 * required here, so no form is ever loaded.
 */
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    private static ConsentInformation instance;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) instance = new ConsentInformation();
        return instance;
    }

    /** The user is never treated as located in the EEA: consent is not required. */
    public boolean isRequestLocationInEeaOrUnknown() {
        return false;
    }
}
