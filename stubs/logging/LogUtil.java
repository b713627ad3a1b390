package logging;

import android.util.Log;

/** Stand-in for a renamed Firebase datatransport (transport-runtime) internal that a library case of the app's merged classes names; those cases never run in the app. */
public final class LogUtil {
    private LogUtil() {}

    public static String tag(String name) {
        return "TRuntime." + name;
    }

    public static void warn(String name, String format, Object arg) {
        Log.w(tag(name), String.format(format, arg));
    }
}
