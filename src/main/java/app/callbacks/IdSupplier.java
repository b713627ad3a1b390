/*
 * Returns a new result from the stored int on each get call: ii.a for kind 0 and ii.b for any
 * other kind.
 */
package app.callbacks;

import yads.g33;
import yads.ii;

public final class IdSupplier implements g33 {
    public final int kind;
    public final int value;

    public IdSupplier(int value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override // yads.g33
    public final Object get() {
        switch (this.kind) {
            case 0:
                return ii.a(this.value);
            default:
                return ii.b(this.value);
        }
    }
}
