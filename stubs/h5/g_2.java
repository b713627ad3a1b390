package h5;

import org.json.JSONObject;

/** Stand-in for an obfuscated Firebase Crashlytics internal (not served) that a library case of the app's merged classes names. (A JSON object.) */
public class g_2 extends JSONObject {
}
