package core;

/** Stand-in for a renamed firebase-common internal view of the app instance that a library case names. */
public class AppInstance {
    public String name = "[DEFAULT]";

    public void ensureActive() {
    }

    public String getPersistenceKey() {
        return name;
    }
}
