/*
 * Disposer wraps a d21 resource so that a later call to a() passes it to h70.a, giving callers a
 * ps-typed handle.
 */
package app.callbacks;

import yads.d21;
import yads.h70;
import yads.ps;

public final class Disposer implements ps {
    public final d21 resource;

    public Disposer(d21 resource) {
        this.resource = resource;
    }

    public final void a() {
        h70.a(this.resource);
    }
}
