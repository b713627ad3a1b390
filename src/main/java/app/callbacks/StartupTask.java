/*
 * Performs one of six fixed actions when run, chosen by kind. The actions are calling ye0.m,
 * setting one of three MainActivity flags, noting an activity stop in AppOpenAdManager, or calling
 * s0.e in the analytics library. A negative kind or any kind above 5 returns without acting.
 */
package app.callbacks;

import com.mirerel.cleanerforwhatsapp.MainActivity;
import com.mirerel.cleanerforwhatsapp.SettingsActivity;
import com.mirerel.cleanerforwhatsapp.TrashActivity;
import com.mirerel.cleanerforwhatsapp.shared.AppOpenAdManager;

import java.util.concurrent.ExecutorService;

import yads.ye0;

public final class StartupTask implements Runnable {
    public final int kind;

    public StartupTask(int kind) {
        this.kind = kind;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ye0.m();
                return;
            case 1:
                // Kind 1 only raises needsRefresh. Unlike kinds 2 and 3, it reads no other class's
                // static first.
                MainActivity.needsRefresh = true;
                return;
            case 2: {
                // Static reads keep the owning class initialized.
                int requestCode = SettingsActivity.requestCode;
                MainActivity.settingsChanged = true;
                return;
            }
            case 3: {
                ExecutorService executor = TrashActivity.executor;
                MainActivity.trashChanged = true;
                return;
            }
            case 4:
                AppOpenAdManager.noteActivityStopped();
                return;
            case 5:
                io.appmetrica.analytics.impl.s0.e();
                return;
            default:
                return;
        }
    }
}
