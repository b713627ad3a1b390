package eventstore;

/** Stand-in for a renamed Firebase datatransport (transport-runtime) internal that a library case of the app's merged classes names; those cases never run in the app. */
public class StoredEvent {
    public final long id;
    public final events.TransportTarget context;
    public final events.EventRecord event;

    public StoredEvent(long id, events.TransportTarget context, events.EventRecord event) {
        this.id = id;
        this.context = context;
        this.event = event;
    }
}
