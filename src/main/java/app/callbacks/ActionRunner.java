/*
 * A Runnable defers one call on a shared wn2 target: kind 0 calls a(), and any other value calls
 * b() once the runnable is run.
 */
package app.callbacks;

import yads.wn2;

public final class ActionRunner implements Runnable {
    // Selects which action this instance runs.
    public final int kind;
    public final wn2 target;

    public ActionRunner(wn2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public final void run() {
        switch (this.kind) {
            case 0:
                this.target.a();
                return;
            default:
                this.target.b();
                return;
        }
    }
}
