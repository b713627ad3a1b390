package events;

import com.google.android.gms.internal.ads.v50;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for a renamed Firebase datatransport (transport-runtime) internal that a library case of the app's merged classes names; those cases never run in the app. */
public class EventRecord {
    public String transportName;
    public Integer code;
    public EncodedPayload payload;
    public long eventMillis;
    public long uptimeMillis;
    public Map<String, String> metadata = new HashMap<>();
    public Integer productId;
    public String pseudonymousId;
    public byte[] experimentIdsClear;
    public byte[] experimentIdsEncrypted;

    public v50 toBuilder() {
        v50 builder = new v50();
        builder.a = transportName;
        builder.b = code;
        builder.c = payload;
        builder.d_3 = eventMillis;
        builder.e = uptimeMillis;
        builder.f = new HashMap<>(metadata);
        builder.g = productId;
        builder.h = pseudonymousId;
        builder.i = experimentIdsClear;
        builder.j = experimentIdsEncrypted;
        return builder;
    }
}
