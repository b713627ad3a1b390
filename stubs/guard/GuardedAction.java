package guard;

/** Stand-in for a renamed Firebase datatransport (transport-runtime) internal that a library case of the app's merged classes names; those cases never run in the app. (A unit of work run under the store's guard.) */
public interface GuardedAction {
    Object execute();
}
