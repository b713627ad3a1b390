/*
 * Stand-in for the old Google consent SDK (com.google.android.ads.consent, not served by any
 * registry). Only PreferencesActivity, an older settings screen, names it. Consent is never
 * required here, so no form is ever loaded.
 */
package com.google.ads.consent;

public abstract class ConsentFormListener {
    public void onConsentFormLoaded() {
    }

    public void onConsentFormOpened() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String reason) {
    }
}
