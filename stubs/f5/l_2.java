package f5;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Executor;

/** Stand-in for an obfuscated Firebase Crashlytics internal (not served) that a library case of TaggedWrapper names. (The controller.) */
public class l_2 {
    public Workers e = new Workers();
    public Reports m = new Reports();
    public TaskCompletionSource<Void> q = new TaskCompletionSource<>();

    public static class Worker {
        public final Object c = new Object();
        public Task<Object> d = Tasks.forResult(null);
        /**
         * Runs queued work on the caller's thread, unlike Crashlytics, whose worker runs it on a
         * background executor.
         */
        public Executor b = Runnable::run;

        public void a(Runnable runnable) {
            synchronized (c) {
                d = d.continueWith(b, task -> {
                    runnable.run();
                    return null;
                });
            }
        }
    }

    public static class Workers {
        public Worker a = new Worker();
    }

    public static class Reports {
        public Task<Void> p(Object sessionId, Object executor) {
            return Tasks.forResult(null);
        }
    }

    public static Task<Void> a(l_2 controller) {
        return Tasks.forResult(null);
    }
}
