package f5;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.TimeUnit;

/** Stand-in for an obfuscated Firebase Crashlytics internal (not served) that a library case of TaggedWrapper names. (Waits for a task.) */
public final class w_2 {
    private w_2() {}

    public static <T> T a(Task<T> task) throws Exception {
        return Tasks.await(task, 4, TimeUnit.SECONDS);
    }
}
