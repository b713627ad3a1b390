/*
 * Continuation object for ConfigWriter.write: invokeSuspend stores the resumed value in result,
 * sets the sign bit of label and calls write again with this object and a null first argument.
 */
package app.sessions.config;

public final class ConfigRetryContinuation extends x9.c_2 {
    public Object result;
    public int label;
    public final ConfigWriter this$0;

    public ConfigRetryContinuation(ConfigWriter writer, x9.c_2 completion) {
        super(completion);
        this.this$0 = writer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.write(null, this);
    }
}
