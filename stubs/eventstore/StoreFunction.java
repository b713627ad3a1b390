package eventstore;

/** Stand-in for a renamed Firebase datatransport (transport-runtime) internal that a library case of the app's merged classes names; those cases never run in the app. */
public interface StoreFunction {
    Object apply(Object input);
}
