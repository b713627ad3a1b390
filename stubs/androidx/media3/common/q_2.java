package androidx.media3.common;

/** Stand-in for a renamed Firebase datatransport (transport-runtime) internal that a library case of the app's merged classes names; those cases never run in the app. (Reads the report's time window.) */
public final class q_2 implements eventstore.StoreFunction {
    public final long now;

    public q_2(long now) {
        this.now = now;
    }

    @Override
    public Object apply(Object db) {
        return new metrics.HomeAdapter(0L, now);
    }
}
