package messaging;

import android.content.Intent;

/** Stand-in for a renamed, non-public firebase-messaging internal that a library case of the app's merged classes names. */
public interface IntentReceiver {
    void handleIntent(Intent intent);
}
