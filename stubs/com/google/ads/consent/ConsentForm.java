/*
 * Stand-in for the old Google consent SDK (com.google.android.ads.consent, not served by any
 * registry). Only PreferencesActivity, an older settings screen, names it. Consent is never
 * required here, so no form is ever loaded.
 */
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

public class ConsentForm {
    private final ConsentFormListener listener;

    private ConsentForm(Builder builder) {
        this.listener = builder.listener;
    }

    /** No consent form exists to load: the listener hears an error. */
    public void load() {
        if (listener != null) listener.onConsentFormError("consent not required");
    }

    /**
     * Does nothing in this stub, whereas the real consent SDK shows the loaded form.
     */
    public void show() {
    }

    public static class Builder {
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
