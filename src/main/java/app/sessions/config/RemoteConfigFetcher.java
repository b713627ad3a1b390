/*
 * One class serving as two suspend lambdas, chosen by label. Label 0 takes a String and logs it as
 * a failed remote config fetch, returning the unit value. Label 1 is built with a ConfigData and
 * returns that same object when run. create copies the lambda for a new completion, and invoke
 * creates a copy and runs it at once.
 */
package app.sessions.config;

import android.util.Log;

import com.google.android.gms.internal.play_billing.o1_2;

import r9.w_2;

public final class RemoteConfigFetcher extends x9.i_2 implements fa.p_2 {
    // 0: logs a failed remote config fetch, 1: hands back the given config data
    public final int label;
    public Object payload;

    /**
     * Builds the label 1 form; arity 2 matches invoke's two arguments.
     */
    public RemoteConfigFetcher(ConfigData configData, v9.c_2 completion) {
        super(2, completion);
        this.label = 1;
        this.payload = configData;
    }

    @Override
    public final v9.c_2 create(Object obj, v9.c_2 completion) {
        switch (this.label) {
            case 0: {
                // The message string arrives through create's first argument and is stored as
                // payload on the fresh copy.
                RemoteConfigFetcher remoteConfigFetcher = new RemoteConfigFetcher(2, completion);
                remoteConfigFetcher.payload = obj;
                return remoteConfigFetcher;
            }
            default:
                return new RemoteConfigFetcher((ConfigData) this.payload, completion);
        }
    }

    @Override // fa.p_2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.label) {
            case 0: {
                String str = (String) obj;
                // The label 0 path discards invokeSuspend's result and returns the unit value
                // itself.
                RemoteConfigFetcher remoteConfigFetcher = (RemoteConfigFetcher) create(str, (v9.c_2) obj2);
                w_2 unit = w_2.a;
                remoteConfigFetcher.invokeSuspend(unit);
                return unit;
            }
            default:
                return ((RemoteConfigFetcher) create((ConfigData) obj, (v9.c_2) obj2)).invokeSuspend(w_2.a);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.label) {
            case 0: {
                w9.a_2 coroutineSuspended = w9.a_2.COROUTINE_SUSPENDED;
                o1_2.k(obj);
                Log.e("FirebaseSessions", "Error failed to fetch the remote configs: " + (String) this.payload);
                return w_2.a;
            }
            default: {
                w9.a_2 coroutineSuspended = w9.a_2.COROUTINE_SUSPENDED;
                o1_2.k(obj);
                return (ConfigData) this.payload;
            }
        }
    }

    /**
     * Builds the label 0 form; create passes 2 for arity and fills payload afterwards.
     */
    public RemoteConfigFetcher(int arity, v9.c_2 completion) {
        super(arity, completion);
        this.label = 0;
    }
}
