package remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.mirerel.cleanerforwhatsapp.shared.AdShowDecision;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for Firebase Remote Config under the app's name for it (firebase-config is not served,
 * and it needs a Firebase project and its server). There is no server: a fetch activates nothing,
 * and every value is the in-app default (source 1) or, for a key without one, the static value ""
 * (source 0). Values are AdShowDecision(value, source), the app's class that is the same remote
 * config value.
 */
public final class RemoteConfig {
    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_DEFAULT = 1;

    private static RemoteConfig instance;

    public final configstore.ConfigCache activatedConfigs = new configstore.ConfigCache();
    public final Executor executor = Executors.newSingleThreadExecutor();
    private final Map<String, String> defaults = new HashMap<>();

    public static synchronized RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }

    /** Completes with false: nothing new was fetched, so nothing was activated. */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> values) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            defaults.put(entry.getKey(), value instanceof byte[] ? new String((byte[]) value) : String.valueOf(value));
        }
        // Completes at once and keeps the defaults in memory only, unlike Firebase Remote Config,
        // which first writes them to its on-device defaults file.
        return Tasks.forResult(null);
    }

    public synchronized AdShowDecision getValue(String key) {
        String value = defaults.get(key);
        if (value != null) {
            return new AdShowDecision(value, VALUE_SOURCE_DEFAULT);
        }
        return new AdShowDecision("", VALUE_SOURCE_STATIC);
    }
}
