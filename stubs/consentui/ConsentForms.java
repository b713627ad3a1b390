package consentui;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.internal.consent_sdk.a3_2;

/**
 * Stand-in for the consent SDK's UserMessagingPlatform entry points (user-messaging-platform is
 * not served). One consent state per application; under this host consent is never
 * required, so a consent form closes at once without error, and the privacy options form is not
 * required (it closes with that error, as the SDK's does when no entry point is needed).
 */
public final class ConsentForms {
    private static a3_2 consentInformation;
    private static Context app;

    private ConsentForms() {}

    public static synchronized a3_2 getConsentInformation(Context context) {
        if (consentInformation == null || app != context.getApplicationContext()) {
            consentInformation = new a3_2();
            app = context.getApplicationContext();
        }
        return consentInformation;
    }

    /** loadAndShowConsentFormIfRequired. */
    public static void show(Activity activity, i4.a_2 onDismissed) {
        // Always reports a clean close without showing a form, unlike the consent SDK, which shows
        // one when consent is required.
        onDismissed.a(null);
    }

    /** showPrivacyOptionsForm. */
    public static void showPrivacyOptions(Activity activity, i4.a_2 onDismissed) {
        onDismissed.a(new i4.e_2(2, "Privacy options form is not required."));
    }
}
