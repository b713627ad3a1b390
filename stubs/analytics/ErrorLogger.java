package analytics;

import android.util.Log;

/**
 * Stand-in for the Firebase Analytics logger, an obfuscated library internal that app/query/FileRepository.kt (a merged
 * hub) names in its library cases. Not served under this name; only the members the hub uses.
 */
public class ErrorLogger {
    public final Channel error = new Channel();

    public static class Channel {
        public void log(String message) {
            Log.e("FA", message);
        }

        public void logWithValue(Object value, String message) {
            Log.e("FA", message + ": " + value);
        }
    }
}
