package h5;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

/** Stand-in for an obfuscated Firebase Crashlytics internal (not served) that a library case of the app's merged classes names. (The metadata store.) */
public class h_2 {
    public static final Charset b = Charset.forName("UTF-8");
    public Files a = new Files();

    public static class Files {
        public File root;

        public File g(String sessionId, String name) {
            return new File(new File(root, sessionId), name);
        }
    }

    public void h(String sessionId, Map<?, ?> keys, boolean internal) {
    }

    public void i(String sessionId, List<?> rolloutsState) {
    }
}
