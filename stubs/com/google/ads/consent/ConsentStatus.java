/*
 * Stand-in for the old Google consent SDK (com.google.android.ads.consent, not served by any
 * registry). Only PreferencesActivity, an older settings screen, names it. Consent is never
 * required here, so no form is ever loaded.
 */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
