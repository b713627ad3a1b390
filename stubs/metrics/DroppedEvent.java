package metrics;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;

/** Stand-in for a renamed Firebase datatransport (transport-runtime) internal that a library case of the app's merged classes names; those cases never run in the app. */
public final class DroppedEvent {
    public final long count;
    public final LogEventDropped.Reason reason;

    public DroppedEvent(long count, LogEventDropped.Reason reason) {
        this.count = count;
        this.reason = reason;
    }
}
