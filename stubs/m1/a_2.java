package m1;

import android.util.Log;

/** Stand-in for an obfuscated Firebase datatransport internal that a library case of the app's merged classes names. (The default scheduler.) */
public class a_2 {
    public static final Logger f = new Logger();
    public Backends c = new Backends();
    public Object e;

    public static class Logger {
        public void warning(String message) {
            Log.w("DefaultScheduler", message);
        }
    }

    public static class Backends {
        public Object a(String backendName) {
            // Always null, as if no backend were registered.
            return null;
        }
    }
}
