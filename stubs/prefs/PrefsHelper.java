package prefs;

import androidx.datastore.preferences.core.Preferences;

/**
 * Stand-in for a Firebase heartbeat-storage internal (not served under this name) that
 * app/query/RecordQuery names in its library case; only the member it uses.
 */
public final class PrefsHelper {
    public static Object get(Preferences preferences, Preferences.Key key, Object fallback) {
        Object value = preferences.get(key);
        return value != null ? value : fallback;
    }
}
