package f6;

import android.content.Context;

import com.google.android.gms.internal.ads.wj0;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Stand-in for a messaging-SDK internal (FCM's topic subscriber, built from its parts), named as
 * the shrunk app code names it. Not served under this name.
 */
public class w_2 {
    public final FirebaseMessaging messaging;
    public final wj0 metadata;
    public final v_2 store;
    public final b1.d2_2 rpc;
    public final Context context;
    public final ScheduledThreadPoolExecutor executor;

    public w_2(FirebaseMessaging messaging, wj0 metadata, v_2 store, b1.d2_2 rpc, Context context, ScheduledThreadPoolExecutor executor) {
        this.messaging = messaging;
        this.metadata = metadata;
        this.store = store;
        this.rpc = rpc;
        this.context = context;
        this.executor = executor;
    }
}
