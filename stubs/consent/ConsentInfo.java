package consent;

import android.app.Activity;

/**
 * Stand-in for the consent SDK's ConsentInformation (user-messaging-platform is not served):
 * the consent update and whether the privacy options entry point is required.
 */
public interface ConsentInfo {
    /**
     * Plain ints here; the SDK uses an enum with UNKNOWN too.
     */
    int PRIVACY_OPTIONS_NOT_REQUIRED = 1;
    int PRIVACY_OPTIONS_REQUIRED = 2;

    /** Updates the consent state and tells one of the two listeners on the calling thread. */
    void requestConsentInfoUpdate(Activity activity, ConsentUpdateListener onSuccess, ConsentFailureListener onFailure);

    int getPrivacyOptionsRequirementStatus();
}
