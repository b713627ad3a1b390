/*
 * Reads the slider's current item at the moment the result arrives, then releases the PDF page
 * before showing a progress dialog the user cannot cancel and starting the move thread. The
 * progress dialog is handed to MediaTask along with the item and its position.
 */
package handlers;

import android.app.ProgressDialog;
import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;

import com.mirerel.cleanerforwhatsapp.R;

import app.gallery.MediaSliderDialog;
import app.gallery.MediaTask;
import model.MediaItem2;

/**
 * Kind 8: the folder the user picked in the system picker (API 30+) for the file shown in the
 * slider. The move runs on its own thread behind a progress dialog (MediaTask type 0). A
 * cancelled picker gives no folder and nothing happens.
 */
public final class FolderPickCallback implements ActivityResultCallback<Uri> {
    public final int kind;
    public final MediaSliderDialog dialog;
    public final FragmentActivity activity;

    public FolderPickCallback(int kind, MediaSliderDialog dialog, FragmentActivity activity) {
        this.kind = kind;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Uri treeUri) {
        MediaSliderDialog d = this.dialog;
        // Returns silently if the slider is detached, has no list, or its position lies outside
        // the list, for example position 3 in a 3-item list after a delete.
        if (treeUri == null || !d.isAdded() || d.items == null
                || d.currentPosition < 0 || d.currentPosition >= d.items.size()) return;
        MediaItem2 item = d.items.get(d.currentPosition);
        d.releasePdfPage();
        ProgressDialog progressDialog = new ProgressDialog(d.requireContext());
        progressDialog.setMessage(d.getString(R.string.dialog_moving_files));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The position is passed as it was read here, so a later page change does not alter which
        // entry the task works on.
        new Thread(new MediaTask(d, treeUri, activity, item, d.currentPosition, progressDialog)).start();
    }
}
