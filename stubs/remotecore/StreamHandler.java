package remotecore;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Date;

/** Stand-in for a renamed Firebase Remote Config internal (firebase-config is not served) that a library case of the app's merged classes names. */
public class StreamHandler {
    public boolean connecting;
    public int retriesLeft;
    public FetchMetadata fetchMetadata;

    public StreamListener openListener(HttpURLConnection connection) {
        return () -> { };
    }

    public static void closeConnection(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }

    public static boolean isRetryable(int httpStatusCode) {
        return httpStatusCode == 408 || httpStatusCode == 429 || httpStatusCode == 502 || httpStatusCode == 503 || httpStatusCode == 504;
    }

    public static String readErrorMessage(InputStream stream) {
        // Gives "" without reading the stream, where Remote Config's realtime client reads the
        // error body.
        return "";
    }

    public void applyBackoff(Date now) {
    }

    public void onRetry() {
    }

    public void onFailure() {
    }
}
