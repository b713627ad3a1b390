package priority;

/** Stand-in for a renamed Firebase datatransport (transport-runtime) internal that a library case of the app's merged classes names; those cases never run in the app. */
public final class PriorityCodes {
    private PriorityCodes() {}

    public static int toValue(transport.EventPriority priority) {
        return priority.ordinal();
    }
}
