/*
 * Applies one boolean to one of six targets when run. kind chooses both the target's type and the
 * call made. Kinds 0 to 4 pass the flag to helper or dispatcher methods. Any other kind finishes a
 * storage validation step on a StoragePermissionFragment.
 */
package app.callbacks;

import android.view.ViewGroup;

import androidx.media3.exoplayer.audio.AudioRendererEventListener;

import app.gallery.StoragePermissionFragment;

import com.ironsource.Kf;
import com.mirerel.cleanerforwhatsapp.R;

import io.appmetrica.analytics.impl.oc;

import yads.bi3;
import yads.sj;

/**
 * The type of target must match kind: ViewGroup, sj, audio dispatcher, Runnable, oc, or
 * StoragePermissionFragment for any other value.
 */
public final class FlagTask implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public FlagTask(int kind, Object target, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // Kind 0 passes the ViewGroup and the flag to bi3.b.
                bi3.b((ViewGroup) this.target, this.flag);
                return;
            case 1:
                ((sj) this.target).a(this.flag);
                return;
            case 2:
                ((AudioRendererEventListener.EventDispatcher) this.target).skipSilenceEnabledChanged(this.flag);
                return;
            case 3:
                // Kind 3 hands the Runnable and the flag to Kf.c. Kind 4 below passes the oc
                // target to its own static oc.a.
                Kf.c((Runnable) this.target, this.flag);
                return;
            case 4:
                oc.a((oc) this.target, this.flag);
                return;
            default:
                StoragePermissionFragment permissionFragment = (StoragePermissionFragment) this.target;
                // Nothing happens if the fragment is no longer added, so a result that arrives
                // after the fragment is removed is dropped.
                if (permissionFragment.isAdded()) {
                    // The validating state is reset before either outcome is handled, so it ends
                    // whether the check passed or failed.
                    permissionFragment.setValidating(false);
                    // With a true flag the wizard continues. With false, the error message is
                    // shown and the step stays open.
                    if (this.flag) {
                        permissionFragment.continueSetup();
                        return;
                    } else {
                        permissionFragment.showError(R.string.error_scanning_files, true);
                        // The failure path refreshes the fragment's state after showing the error.
                        // The success path only calls continueSetup.
                        permissionFragment.refreshState();
                        return;
                    }
                } else {
                    return;
                }
        }
    }
}
