package configstore;

import android.content.SharedPreferences;

/** Stand-in for a renamed Firebase Remote Config internal (firebase-config is not served) that a library case of the app's merged classes names. */
public class ConfigMetadata {
    public final Object lock = new Object();
    public SharedPreferences preferences;
}
