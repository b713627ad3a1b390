package f5;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

/** Stand-in for an obfuscated Firebase Crashlytics internal (not served) that a library case of the app's merged classes names. (Common utils.) */
public final class g_2 {
    private g_2() {}

    public static void b(Closeable closeable, String message) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e("FirebaseCrashlytics", message, e);
            }
        }
    }
}
