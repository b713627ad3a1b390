package remote;

import android.content.Context;
import android.content.Intent;

/** Stand-in for a renamed, non-public firebase-messaging internal that a library case of the app's merged classes names. (Hands an intent to the app's messaging service.) */
public class IntentDispatcher {
    public final Context context;

    public IntentDispatcher(Context context) {
        this.context = context;
    }

    public void dispatch(Intent intent) {
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }
}
