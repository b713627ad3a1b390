/*
 * Reloads the gallery tab's items after an undo, reaching the activity through the
 * DeleteFilesTask.
 */
package callbacks;

import com.mirerel.cleanerforwhatsapp.GalleryActivity;

import app.gallery.DeleteFilesTask;

/**
 * Kind 6: runs once the undo of the slider's move to trash has put the file back. The gallery tab
 * is loaded again, so the file shows there again.
 */
public final class SnackbarCallback implements Runnable {
    public final DeleteFilesTask task;
    public final int kind;

    public SnackbarCallback(DeleteFilesTask task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Does nothing when the task's activity is not a GalleryActivity or is finishing, or when
        // no gallery fragment is present.
        if (!(task.activity instanceof GalleryActivity)) return;
        GalleryActivity activity = (GalleryActivity) task.activity;
        if (activity.isFinishing()) return;
        GalleryActivity.GalleryFragment fragment = activity.getGalleryFragment();
        if (fragment != null) fragment.reloadItems();
    }
}
