package analytics;

import android.content.SharedPreferences;

/**
 * Stand-in for the Firebase Analytics persisted config, an obfuscated library internal that app/query/FileRepository.kt (a merged
 * hub) names in its library cases. Not served under this name; only the members the hub uses.
 */
public class PersistedConfig {
    public final Object host;
    public final SharedPreferences preferences;

    public PersistedConfig(Object host, SharedPreferences preferences) {
        this.host = host;
        this.preferences = preferences;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }
}
