package remote;

/** Stand-in for a renamed Firebase Remote Config internal (firebase-config is not served) that a library case of the app's merged classes names. */
public class ServerError extends remoteconfig.RemoteConfigException {
    public final int httpStatusCode;
    public final int code;

    public ServerError(int httpStatusCode, String message, int code) {
        super(message);
        this.httpStatusCode = httpStatusCode;
        this.code = code;
    }
}
