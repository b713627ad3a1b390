/*
 * Uses the same three fields for two unrelated roles. As a pe0, it asks the se0 in owner for a
 * list, using the ke0 in argument and the flag. As a Task continuation, it reads owner as a
 * Context and argument as an Intent, and it can replace the finished task with a service bind.
 */
package app.callbacks;

import android.content.Context;
import android.content.Intent;

import app.compat.VersionCheck;
import app.service.ServiceConnector;

import com.google.android.gms.internal.ads.xa;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.util.List;

import yads.ke0;
import yads.pe0;
import yads.se0;
import yads.t53;

public final class RetryContinuation implements pe0, Continuation {
    public final Object owner;
    public final Object argument;
    public final boolean flag;

    public RetryContinuation(Object owner, Object argument, boolean flag) {
        this.owner = owner;
        this.argument = argument;
        this.flag = flag;
    }

    @Override // yads.pe0
    public final List a(int index, t53 group, int[] values) {
        return ((se0) this.owner).a((ke0) this.argument, this.flag, index, group, values);
    }

    @Override // com.google.android.gms.tasks.Continuation
    public final Object then(Task task) {
        Context context = (Context) this.owner;
        Intent intent = (Intent) this.argument;
        // If isSupported returns false, short-circuit evaluation skips getResult entirely. The
        // original task passes through unchanged unless the version check succeeds and the Integer
        // result equals 402.
        if (!VersionCheck.isSupported() || ((Integer) task.getResult()).intValue() != 402) {
            return task;
        }
        // On 402, the caller receives the bind task mapped through continueWith instead of the
        // original task, and the flag is passed on to bind.
        return ServiceConnector.bind(context, intent, this.flag).continueWith(new androidx.media3.exoplayer.offline.a_2(), new xa(19));
    }
}
