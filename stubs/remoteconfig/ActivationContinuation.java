package remoteconfig;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

/** Stand-in for a renamed Firebase Remote Config internal (firebase-config is not served) that a library case of the app's merged classes names. It reports whether the activation write succeeded. */
public final class ActivationContinuation implements Continuation<Object, Boolean> {
    public final RemoteConfig remoteConfig;

    public ActivationContinuation(RemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    @Override
    public Boolean then(Task<Object> task) {
        return task.isSuccessful();
    }
}
