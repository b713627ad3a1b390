package metrics;

/** Stand-in for a renamed Firebase datatransport (transport-runtime) internal that a library case of the app's merged classes names; those cases never run in the app. (A time window of the report.) */
public final class HomeAdapter {
    public final long startMs;
    public final long endMs;

    public HomeAdapter(long startMs, long endMs) {
        this.startMs = startMs;
        this.endMs = endMs;
    }
}
