/*
 * Sends a system back gesture to one of three owners, picked by kind: 0 calls b92.a on a b92, 1
 * calls ControllerActivity.b on a ControllerActivity, and any other value calls handleBack on a
 * BackNavigator.
 */
package app.callbacks;

import android.window.OnBackInvokedCallback;

import app.navigation.BackNavigator;

import com.ironsource.sdk.controller.ControllerActivity;

import yads.b92;

public final class BackCallback implements OnBackInvokedCallback {
    public final int kind;
    public final Object owner;

    public BackCallback(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    public final void onBackInvoked() {
        switch (this.kind) {
            case 0:
                b92.a((b92) this.owner);
                return;
            case 1:
                ControllerActivity.b((ControllerActivity) this.owner);
                return;
            // owner's type must match kind, or the cast throws ClassCastException.
            default:
                ((BackNavigator) this.owner).handleBack();
                return;
        }
    }
}
