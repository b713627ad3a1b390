package messaging;

import android.content.Context;

import app.util.TaggedWrapper;

/**
 * Stand-in for the private state of firebase-messaging's FirebaseMessaging that a library case of
 * DispatchCallback reads (the served class keeps it private): b_3 = context, a = the app
 * instance, i = the app's metadata; c(context) = the token store.
 */
public class MessagingInstance {
    public Context b_3;
    public core.AppInstance a = new core.AppInstance();
    public Metadata i = new Metadata();

    public static class Metadata {
        /**
         * Stays "", where firebase-messaging reads the installed app version.
         */
        public String appVersion = "";

        public String getAppVersion() {
            return appVersion;
        }
    }

    public static TaggedWrapper c(Context context) {
        return new TaggedWrapper(context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE), 23);
    }
}
