package com.google.android.gms.internal.ads;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for a renamed Firebase datatransport (transport-runtime) internal that a library case of the app's merged classes names; those cases never run in the app. (The event builder.) */
public final class v50 {
    public String a;
    public Integer b;
    public events.EncodedPayload c;
    public Long d_3;
    public Long e;
    public Map<String, String> f;
    public Integer g;
    public String h;
    public byte[] i;
    public byte[] j;

    public v50 a(String name, String value) {
        if (f == null) {
            f = new HashMap<>();
        }
        f.put(name, value);
        return this;
    }

    public events.EventRecord b() {
        events.EventRecord event = new events.EventRecord();
        event.transportName = a;
        event.code = b;
        event.payload = c;
        event.eventMillis = d_3 == null ? 0L : d_3;
        event.uptimeMillis = e == null ? 0L : e;
        event.metadata = f == null ? new HashMap<>() : f;
        event.productId = g;
        event.pseudonymousId = h;
        event.experimentIdsClear = i;
        event.experimentIdsEncrypted = j;
        return event;
    }
}
