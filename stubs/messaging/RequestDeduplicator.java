package messaging;

import androidx.collection.ArrayMap;

/** Stand-in for a renamed, non-public firebase-messaging internal that a library case of the app's merged classes names. */
public class RequestDeduplicator {
    public final Object pending = new ArrayMap<String, Object>();
}
