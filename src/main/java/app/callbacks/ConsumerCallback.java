/*
 * Adapts an fe1 event handler to four za0 methods. Each receives the stored id subject, the stored
 * fa0 result and the event object cast to kd. kind 0 selects za0.d, 1 selects za0.b, 2 selects
 * za0.a, and any other value selects za0.c.
 */
package app.callbacks;

import yads.fa0;
import yads.fe1;
import yads.id;
import yads.kd;
import yads.za0;

public final class ConsumerCallback implements fe1 {
    public final int kind;
    public final id subject;
    public final fa0 result;

    public ConsumerCallback(id subject, fa0 result, int kind) {
        this.kind = kind;
        this.subject = subject;
        this.result = result;
    }

    @Override // yads.fe1
    public final void invoke(Object obj) {
        switch (this.kind) {
            case 0:
                fa0 result = this.result;
                // The incoming object must be a kd, or the cast throws ClassCastException.
                kd eventData = (kd) obj;
                za0.d(this.subject, result, eventData);
                return;
            case 1:
                fa0 result2 = this.result;
                kd eventData2 = (kd) obj;
                za0.b(this.subject, result2, eventData2);
                return;
            case 2:
                fa0 result3 = this.result;
                kd eventData3 = (kd) obj;
                za0.a(this.subject, result3, eventData3);
                return;
            default:
                fa0 result4 = this.result;
                kd eventData4 = (kd) obj;
                za0.c(this.subject, result4, eventData4);
                return;
        }
    }
}
