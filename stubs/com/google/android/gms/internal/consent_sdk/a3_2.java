package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;

import consent.ConsentFailureListener;
import consent.ConsentInfo;
import consent.ConsentUpdateListener;

/**
 * Stand-in for the consent SDK's ConsentInformation implementation (user-messaging-platform is
 * not served). Under this host no consent is required: an update succeeds at once with status
 * "not required", ads may be requested and no privacy options entry point is needed. a() =
 * canRequestAds().
 */
public final class a3_2 implements ConsentInfo {
    private int consentStatus = 0;

    @Override
    public void requestConsentInfoUpdate(Activity activity, ConsentUpdateListener onSuccess, ConsentFailureListener onFailure) {
        consentStatus = STATUS_NOT_REQUIRED;
        onSuccess.runAction();
    }

    @Override
    public int getConsentStatus() {
        return consentStatus;
    }

    @Override
    public boolean canRequestAds() {
        return consentStatus == STATUS_NOT_REQUIRED || consentStatus == STATUS_OBTAINED;
    }

    public boolean a() {
        return canRequestAds();
    }

    @Override
    public int getPrivacyOptionsRequirementStatus() {
        return PRIVACY_OPTIONS_NOT_REQUIRED;
    }
}
