package events;

/** Stand-in for a renamed Firebase datatransport (transport-runtime) internal that a library case of the app's merged classes names; those cases never run in the app. */
public class TransportTarget {
    public String backendName;
    public com.google.android.datatransport.Priority priority;
    public byte[] extras;
}
