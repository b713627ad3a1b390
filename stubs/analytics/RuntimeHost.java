package analytics;

/**
 * Stand-in for the Firebase Analytics runtime, an obfuscated library internal that app/query/FileRepository.kt (a merged
 * hub) names in its library cases. Not served under this name; only the members the hub uses.
 */
public class RuntimeHost {
    public final Config config = new Config();
    public final ErrorLogger logger = new ErrorLogger();

    public static void checkInitialized(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    public static class Config {
        public boolean isEnabled(Object scope, String flag) {
            return false;
        }
    }
}
