package messaging;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/** Stand-in for a renamed, non-public firebase-messaging internal that a library case of the app's merged classes names. (Starts a service under a wake lock.) */
public final class MediaDirFilter {
    private MediaDirFilter() {}

    public static ComponentName startService(Context context, Intent intent) {
        // Takes no wake lock, unlike firebase-messaging.
        return context.startService(intent);
    }
}
