package transport;

/** Stand-in for a renamed Firebase datatransport (transport-runtime) internal that a library case of the app's merged classes names; those cases never run in the app. */
public enum EventPriority {
    DEFAULT, VERY_LOW, HIGHEST
}
