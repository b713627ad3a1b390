/*
 * Dismisses the progress dialog, then either reports a failed move or removes the moved item from
 * the slider and shows the snackbar. The task carries the dialog, the activity, the item and its
 * index in its generic fields.
 */
package app.gallery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.mirerel.cleanerforwhatsapp.R;
import com.mirerel.cleanerforwhatsapp.shared.SnackbarUtils;

import model.MediaItem2;

/**
 * The end of the slider's move to a picked folder (MediaTask type 0, kind 3), on the main thread.
 * A moved file leaves the slider (and the gallery when the slider closes); a failed move is told
 * in a toast.
 */
public final class SliderMoveResult implements Runnable {
    public final int kind;
    public final MediaTask task;
    public final boolean moved;

    public SliderMoveResult(int kind, MediaTask task, boolean moved) {
        this.kind = kind;
        this.task = task;
        this.moved = moved;
    }

    @Override
    public final void run() {
        // The task's tag holds the progress dialog that was shown while the file moved.
        ProgressDialog progressDialog = (ProgressDialog) task.tag;
        try {
            // Dismissing a dialog whose window is already gone may throw; that is ignored so the
            // result is still handled.
            if (progressDialog.isShowing()) progressDialog.dismiss();
        } catch (Exception ignored) {
        }
        MediaSliderDialog dialog = (MediaSliderDialog) task.holder;
        // The task's error field holds the activity here, not an error.
        Activity activity = (Activity) task.error;
        if (!moved) {
            if (activity != null && !activity.isFinishing()) {
                Toast.makeText(activity, R.string.slider_move_failed, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Ads are checked first, because their outcome sets both suppressRefresh and the
        // snackbar's behaviour.
        boolean review = activity != null && SnackbarUtils.shouldShowAds(activity);
        if (review) dialog.suppressRefresh = true;
        // Recorded before the removal, so the item is still known after it leaves the slider's
        // list.
        dialog.selectedItems.add((MediaItem2) task.body);
        // Uses the index stored in the task when the move began.
        MediaSliderDialog.removeItem(dialog, task.index);
        if (activity != null && !activity.isFinishing()) {
            // The snackbar needs a finishing-free activity and the dialog's root view to attach
            // to.
            SnackbarUtils.showSnackbar(activity, MediaSliderDialog.findRootView(dialog, activity), review);
        }
    }
}
