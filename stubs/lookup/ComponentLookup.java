package lookup;

/** Stand-in for a renamed Firebase components internal that a library case of the app's merged classes names. */
public interface ComponentLookup {
    Object get(Class<?> type);
}
