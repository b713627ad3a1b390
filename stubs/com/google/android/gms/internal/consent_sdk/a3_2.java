package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;

import consent.ConsentFailureListener;
import consent.ConsentInfo;
import consent.ConsentUpdateListener;

/**
 * Stand-in for the consent SDK's ConsentInformation implementation (user-messaging-platform is
 * not served). Under this host no consent is required: an update succeeds at once, after which
 * ads may be requested, and no privacy options entry point is needed. a() = canRequestAds().
 */
public final class a3_2 implements ConsentInfo {
    private boolean updated;

    @Override
    public void requestConsentInfoUpdate(Activity activity, ConsentUpdateListener onSuccess, ConsentFailureListener onFailure) {
        updated = true;
        // Calls back synchronously; the UMP SDK calls back only after its server request.
        onSuccess.runAction();
    }

    public boolean a() {
        return updated;
    }

    @Override
    public int getPrivacyOptionsRequirementStatus() {
        return PRIVACY_OPTIONS_NOT_REQUIRED;
    }
}
