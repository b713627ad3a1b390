/*
 * A g33 provider builds its value from the yd0 source on each get(). Kind 0 uses rm0.b and other
 * kinds use rm0.a, and this class keeps no cached result.
 */
package app.callbacks;

import yads.g33;
import yads.rm0;
import yads.yd0;

public final class ValueProvider implements g33 {
    // Selects which value this instance provides.
    public final int kind;
    public final yd0 source;

    public ValueProvider(yd0 source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    public final Object get() {
        switch (this.kind) {
            case 0:
                return rm0.b(this.source);
            default:
                return rm0.a(this.source);
        }
    }
}
