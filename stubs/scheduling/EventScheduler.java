package scheduling;

/** Stand-in for a renamed Firebase datatransport (transport-runtime) internal that a library case of the app's merged classes names; those cases never run in the app. */
public class EventScheduler {
    public Object eventStore;
    public WorkScheduler workScheduler;

    public interface WorkScheduler {
        void schedule(events.TransportTarget context, int attemptNumber, boolean force);
    }
}
