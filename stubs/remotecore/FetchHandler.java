package remotecore;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;

/** Stand-in for a renamed Firebase Remote Config internal (firebase-config is not served) that a library case of the app's merged classes names. */
public class FetchHandler {
    public FetchMetadata metadata;

    public Task continueFetch(Task task, long minimumFetchIntervalSeconds, HashMap customHeaders) {
        return task;
    }
}
