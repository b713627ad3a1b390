package f6;

import android.content.SharedPreferences;

import com.mirerel.cleanerforwhatsapp.shared.PrefsQueue;

import java.lang.ref.WeakReference;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Stand-in for a messaging-SDK internal (FCM's topics store: its pending operations in a
 * preferences-backed queue, cached once per process), named as the shrunk app code names it.
 * Not served under this name.
 */
public class v_2 {
    public static WeakReference<v_2> c;
    public final SharedPreferences prefs;
    public final ScheduledThreadPoolExecutor executor;
    public PrefsQueue a;

    public v_2(SharedPreferences prefs, ScheduledThreadPoolExecutor executor) {
        this.prefs = prefs;
        this.executor = executor;
    }
}
