/*
 * Hands a stored exception to an sj callbacks object when run, as a Runnable that can be posted to
 * another thread. Kind 0 calls d and any other kind calls c.
 */
package app.callbacks;

import yads.sj;

public final class ErrorTask implements Runnable {
    public final int kind;
    public final sj callbacks;
    public final Exception exception;

    public ErrorTask(sj callbacks, Exception exception, int kind) {
        this.kind = kind;
        this.callbacks = callbacks;
        this.exception = exception;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                this.callbacks.d(this.exception);
                return;
            default:
                this.callbacks.c(this.exception);
                return;
        }
    }
}
