package remotecore;

import android.content.SharedPreferences;

import java.util.Date;

/** Stand-in for a renamed Firebase Remote Config internal (firebase-config is not served) that a library case of the app's merged classes names. */
public class FetchMetadata {
    public static final Date NO_BACKOFF = new Date(-1L);
    public final Object lock = new Object();
    public SharedPreferences preferences;

    public void setBackoff(int numFailedFetches, Date backoffEndTime) {
        synchronized (lock) {
            preferences.edit().putInt("num_failed_fetches", numFailedFetches).putLong("backoff_end_time_in_millis", backoffEndTime.getTime()).apply();
        }
    }
}
