package remote;

/** Stand-in for a renamed Firebase Remote Config internal (firebase-config is not served) that a library case of the app's merged classes names. */
public class ThrottledException extends remoteconfig.RemoteConfigException {
    public ThrottledException(String message) {
        super(message);
    }
}
