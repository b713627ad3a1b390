package ra;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

/** Stand-in for an obfuscated Kotlin/kotlinx internal that a library case of TaggedWrapper names. (A cancellable continuation.) */
public class k_2<T> implements Continuation<T> {
    public Object result;
    public boolean cancelled;

    @Override
    public CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }

    @Override
    public void resumeWith(Object result) {
        this.result = result;
    }

    public boolean f(Throwable cause) {
        cancelled = true;
        return true;
    }
}
