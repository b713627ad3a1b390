package metrics;

import java.util.List;

/** Stand-in for a renamed Firebase datatransport (transport-runtime) internal that a library case of the app's merged classes names; those cases never run in the app. */
public final class SourceMetrics {
    public final String source;
    public final List droppedEvents;

    public SourceMetrics(String source, List droppedEvents) {
        this.source = source;
        this.droppedEvents = droppedEvents;
    }
}
