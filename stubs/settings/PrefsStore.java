package settings;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Firebase heartbeat storage (not served under this name) that
 * app/query/RecordQuery names in its library case: the keys it reads and the two lookups on the
 * string sets.
 */
public class PrefsStore {
    public static final Preferences.Key lastKey = PreferencesKeys.stringKey("last-used-date");
    public static final Preferences.Key countKey = PreferencesKeys.longKey("fire-count");

    /** The string-set key whose set holds the entry, or null. */
    public Preferences.Key findKey(Preferences preferences, String entry) {
        for (Map.Entry<Preferences.Key<?>, Object> e : preferences.asMap().entrySet()) {
            if (e.getValue() instanceof Set && ((Set) e.getValue()).contains(entry)) {
                return e.getKey();
            }
        }
        return null;
    }

    /** Removes the entry from the string set that holds it. */
    public void removeKey(MutablePreferences preferences, String entry) {
        Preferences.Key key = findKey(preferences, entry);
        if (key != null) {
            Set<String> set = new HashSet<>((Set<String>) preferences.get(key));
            set.remove(entry);
            preferences.set(key, set);
        }
    }
}
