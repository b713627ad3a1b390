package transport;

/** Stand-in for a renamed Firebase datatransport (transport-runtime) internal that a library case of the app's merged classes names; those cases never run in the app. */
public class EventContext {
    public com.google.android.datatransport.Priority level;

    public EventContext withLevel(com.google.android.datatransport.Priority level) {
        EventContext context = new EventContext();
        context.level = level;
        return context;
    }
}
