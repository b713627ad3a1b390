package f5;

/** Stand-in for an obfuscated Firebase Crashlytics internal (not served) that a library case of TaggedWrapper names. (A crash report job; e = its controller.) */
public class j_2 {
    public final l_2 e;
    public final long timestamp;
    public final Throwable exception;
    public final Thread thread;
    public final Object settingsProvider;

    public j_2(l_2 controller, long timestamp, Throwable exception, Thread thread, Object settingsProvider) {
        this.e = controller;
        this.timestamp = timestamp;
        this.exception = exception;
        this.thread = thread;
        this.settingsProvider = settingsProvider;
    }
}
