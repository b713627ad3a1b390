/*
 * Delivers a stored fa0 result to an sj callbacks object when run. Kind 0 calls d and any other
 * kind calls c, as in ErrorTask but with a result in place of an exception.
 */
package app.callbacks;

import yads.fa0;
import yads.sj;

public final class TargetTask implements Runnable {
    public final int kind;
    public final sj callbacks;
    public final fa0 result;

    public TargetTask(sj callbacks, fa0 result, int kind) {
        this.kind = kind;
        this.callbacks = callbacks;
        this.result = result;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                this.callbacks.d(this.result);
                return;
            default:
                this.callbacks.c(this.result);
                return;
        }
    }
}
