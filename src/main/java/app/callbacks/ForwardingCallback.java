/*
 * Passes an event, cast to cd2, to zm0 along with the stored vc2 target and request id. Kind 0
 * uses zm0.a and any other kind uses zm0.b. Both methods receive the same target and id.
 */
package app.callbacks;

import yads.cd2;
import yads.fe1;
import yads.vc2;
import yads.zm0;

public final class ForwardingCallback implements fe1 {
    public final int kind;
    public final vc2 target;
    public final int requestId;

    public ForwardingCallback(vc2 target, int requestId, int kind) {
        this.kind = kind;
        this.target = target;
        this.requestId = requestId;
    }

    @Override // yads.fe1
    public final void invoke(Object obj) {
        switch (this.kind) {
            case 0:
                int requestId = this.requestId;
                // obj must be a cd2, or the cast throws ClassCastException.
                cd2 event = (cd2) obj;
                zm0.a(this.target, requestId, event);
                return;
            default:
                int requestId2 = this.requestId;
                cd2 event2 = (cd2) obj;
                zm0.b(this.target, requestId2, event2);
                return;
        }
    }
}
