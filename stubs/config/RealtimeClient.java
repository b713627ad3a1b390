package config;

import java.net.HttpURLConnection;

/** Stand-in for a renamed Firebase Remote Config internal (firebase-config is not served) that a library case of the app's merged classes names. */
public class RealtimeClient {
    public String namespace;

    public String buildUrl(String namespace) {
        return "";
    }

    public void setRequestHeaders(HttpURLConnection connection, String installationId, String authToken) {
    }
}
