package f5;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Stand-in for an obfuscated Firebase Crashlytics internal (not served) that a library case of TaggedWrapper names. (The next step of a report job.) */
public class v_2 implements Continuation<Object, Task<Object>> {
    public final Object job;
    public final int kind;

    public v_2(Object job, int kind) {
        this.job = job;
        this.kind = kind;
    }

    @Override
    public Task<Object> then(Task<Object> task) {
        return Tasks.forResult(null);
    }
}
