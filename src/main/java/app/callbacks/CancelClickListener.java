/*
 * Ties one dialog button to one of four task types, chosen by kind. The click only requests
 * cancellation; the task's own code decides how it stops.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.mirerel.cleanerforwhatsapp.CleanupTask;
import com.mirerel.cleanerforwhatsapp.DeleteFilesTask;
import com.mirerel.cleanerforwhatsapp.FileDeleteTask;
import com.mirerel.cleanerforwhatsapp.MediaTrashTask;

/**
 * The cancel button of a progress dialog: kind picks the task type held in task, and a click
 * cancels that task.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final Object task;
    public final int kind;

    public CancelClickListener(Object task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Kind 1 is DeleteFilesTask, 2 CleanupTask, 3 FileDeleteTask, and any other kind
        // MediaTrashTask, so a wrong kind fails with a ClassCastException on click.
        switch (kind) {
            case 1:
                ((DeleteFilesTask) task).cancel(true);
                return;
            case 2:
                ((CleanupTask) task).cancel(true);
                return;
            case 3:
                ((FileDeleteTask) task).cancel(true);
                return;
            default:
                ((MediaTrashTask) task).cancel(true);
                return;
        }
    }
}
