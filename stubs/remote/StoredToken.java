package remote;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for a renamed, non-public firebase-messaging internal that a library case of the app's merged classes names. (A stored registration token.) */
public class StoredToken {
    public String token;

    public static String encode(String token, long timestamp, String appVersion) {
        try {
            JSONObject json = new JSONObject();
            json.put("token", token);
            json.put("appVersion", appVersion);
            json.put("timestamp", timestamp);
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
