package s2;

/**
 * Stand-in for an obfuscated internal of the Firebase measurement library (play-services-measurement,
 * not served), named by the app's merged MediaTask (types 1 and 2). The measurement config; f caches
 * whether this is the app's main process.
 */
public final class g_2 {
    public Object b;
    public Boolean f;

    /** Reads the config version; nothing to read here. */
    public void m() {
    }
}
