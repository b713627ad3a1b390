/*
 * Continuation object for ConfigReader.read that keeps a ConfigReader in L$0 across suspension.
 * invokeSuspend stores the resumed value, sets the sign bit of label and calls read with itself.
 */
package app.sessions.config;

public final class ConfigStepContinuation extends x9.c_2 {
    public ConfigReader L$0;
    public Object result;
    public int label;
    public final ConfigReader this$0;

    public ConfigStepContinuation(ConfigReader reader, x9.c_2 completion) {
        super(completion);
        this.this$0 = reader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.read(this);
    }
}
