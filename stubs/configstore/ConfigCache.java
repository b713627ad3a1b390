package configstore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Stand-in for a renamed Firebase Remote Config internal (firebase-config is not served) that a library case of the app's merged classes names. put() writes the snapshot and completes with it. */
public class ConfigCache {
    public ConfigFileStore store;

    /**
     * Writes nothing; completes at once with the snapshot.
     */
    public Task<Object> put(config.ConfigSnapshot snapshot) {
        return Tasks.forResult(snapshot);
    }
}
