/*
 * Forwards a dialog dismissal to a static helper, together with the stored xb_2 owner and the
 * dismissed DialogInterface. The helper is ih0.a when kind is 0 and wb_2.a for any other kind.
 */
package app.callbacks;

import android.content.DialogInterface;

import yads.ih0;
import yads.wb_2;
import yads.xb_2;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final xb_2 owner;

    public DismissListener(xb_2 owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.kind) {
            case 0:
                ih0.a(this.owner, dialogInterface);
                return;
            default:
                wb_2.a(this.owner, dialogInterface);
                return;
        }
    }
}
