package s2;

import android.util.Log;

/**
 * Stand-in for an obfuscated internal of the Firebase measurement library (play-services-measurement,
 * not served), named by the app's merged MediaTask (types 1 and 2). The measurement logger.
 */
public final class r0_2 {
    public Object b;
    public char d;
    public long e = -1;
    public final Channel g = new Channel();

    public String s() {
        return "FA";
    }

    /** The message followed by the given values that are not null, separated by ", ". */
    public static String t(boolean safe, String message, Object a, Object b, Object c) {
        StringBuilder sb = new StringBuilder(message == null ? "" : message);
        for (Object o : new Object[]{a, b, c}) {
            if (o != null) sb.append(sb.length() > 0 ? ", " : "").append(o);
        }
        return sb.toString();
    }

    /** One log level of the logger. */
    public final class Channel {
        public void b(String message) {
            Log.w(s(), message);
        }
    }
}
