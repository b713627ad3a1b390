package messaging;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayDeque;

/** Stand-in for a renamed, non-public firebase-messaging internal that a library case of the app's merged classes names. (Starts the app's messaging service.) */
public class IntentDispatcher {
    private static IntentDispatcher instance;
    public Object serviceClassName;
    public final Object pendingIntents = new ArrayDeque<Intent>();

    public static synchronized IntentDispatcher getInstance() {
        if (instance == null) {
            instance = new IntentDispatcher();
        }
        return instance;
    }

    public boolean shouldStartWakeful(Context context) {
        return false;
    }
}
