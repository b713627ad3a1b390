/*
 * Continuation object for RemoteConfigUpdater.updateConfigs that carries two values in L$0 and
 * L$1. invokeSuspend stores the resumed value, sets the sign bit of label and re-enters
 * updateConfigs with itself.
 */
package app.sessions.config;

public final class FetchContinuation extends x9.c_2 {
    public Object L$0;
    public ab.a_2 L$1;
    public Object result;
    public int label;
    public final RemoteConfigUpdater this$0;

    public FetchContinuation(RemoteConfigUpdater updater, x9.c_2 completion) {
        super(completion);
        this.this$0 = updater;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.updateConfigs(this);
    }
}
