/*
 * Runs one of three static sg1 methods on a stored sg1 instance. Kind 0 calls sg1.b, 1 calls
 * sg1.c, and any other value calls sg1.a.
 */
package app.callbacks;

import yads.sg1;

public final class ManagerTask implements Runnable {
    public final int kind;
    public final sg1 manager;

    public ManagerTask(sg1 manager, int kind) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                sg1.b(this.manager);
                return;
            case 1:
                sg1.c(this.manager);
                return;
            default:
                sg1.a(this.manager);
                return;
        }
    }
}
