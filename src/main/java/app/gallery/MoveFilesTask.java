/*
 * Moves one slider item to a shared public folder in the background and then updates
 * MediaSliderDialog. onPreExecute runs on the UI thread, releases the dialog's PDF page and shows
 * a progress dialog. doInBackground picks the target folder and moves the file. onPostExecute
 * closes the progress dialog, removes the item from the slider on success and shows a snackbar.
 */
package app.gallery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;

import androidx.fragment.app.FragmentActivity;

import com.mirerel.cleanerforwhatsapp.R;
import com.mirerel.cleanerforwhatsapp.TaskCancelListener;
import com.mirerel.cleanerforwhatsapp.shared.AppOpenAdManager;
import com.mirerel.cleanerforwhatsapp.shared.SnackbarUtils;
import com.mirerel.cleanerforwhatsapp.shared.StorageHelper;

import java.io.File;

import model.MediaItem2;

public final class MoveFilesTask extends AsyncTask<MediaItem2, Void, Long> {
    /**
     * Written on the background thread and read in onPostExecute; it stays false when the move
     * throws.
     */
    public boolean success;
    public final MediaSliderDialog fragment;
    public final Activity activity;
    public ProgressDialog progressDialog;
    /**
     * Position of the item in the slider, used to remove it after a successful move.
     */
    public final int index;
    public final MediaItem2 item;

    public MoveFilesTask(MediaSliderDialog mediaSliderDialog, FragmentActivity activity, int index, MediaItem2 item) {
        this.progressDialog = new ProgressDialog(mediaSliderDialog.getContext());
        this.fragment = mediaSliderDialog;
        this.activity = activity;
        this.index = index;
        this.item = item;
    }

    @Override
    public final Long doInBackground(MediaItem2[] items) {
        this.success = false;
        MediaItem2 toMove = items[0];
        try {
            File file = new File(toMove.path);
            // The folder is picked by the first substring match in this order: "Video" to Movies,
            // "Audio" or "Voice" to Music, "Document" to Downloads, and anything else to Pictures.
            // So ".../Voice Notes/a.opus" lands in Music, and a path containing both "Video" and
            // "Audio" goes to Movies.
            File targetDir = toMove.path.contains("Video") ?
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) :
                    (toMove.path.contains("Audio") || toMove.path.contains("Voice")) ?
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) :
                            toMove.path.contains("Document") ?
                                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) :
                                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            this.success = StorageHelper.moveFile(this.fragment.getContext(), file, targetDir);
        } catch (Exception e) {
            android.util.Log.e("universal_media_slider", "MoveFileTask error: " + e.getMessage());
        }
        return this.success ? 1L : 0L;
    }

    @Override
    public final void onPostExecute(Long result) {
        try {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        } catch (Exception ignored) {
        } finally {
            // The field is nulled in finally, even when dismiss throws.
            this.progressDialog = null;
        }
        Activity activity = this.activity;
        boolean showAds = SnackbarUtils.shouldShowAds(activity);
        MediaSliderDialog mediaSliderDialog = this.fragment;
        if (showAds) {
            // When ads will show, the dialog is told to skip its next refresh.
            mediaSliderDialog.suppressRefresh = true;
        }
        if (this.success) {
            String path = this.item.path;
            // Only an item with a non-empty path is added to selectedItems, but the slider
            // position is removed either way after a successful move.
            if (path != null && !path.isEmpty()) {
                mediaSliderDialog.selectedItems.add(this.item);
            }
            MediaSliderDialog.removeItem(mediaSliderDialog, this.index);
        } else {
            // On failure the item stays and the pages are redrawn.
            mediaSliderDialog.pagerAdapter.notifyDataSetChanged();
        }
        SnackbarUtils.showSnackbar(activity, MediaSliderDialog.findRootView(mediaSliderDialog, activity), showAds);
    }

    @Override
    public final void onPreExecute() {
        MediaSliderDialog mediaSliderDialog = this.fragment;
        mediaSliderDialog.releasePdfPage();
        AppOpenAdManager.noteActivityStarted();
        this.progressDialog.setMessage(mediaSliderDialog.getString(R.string.dialog_moving_files));
        this.progressDialog.show();
        this.progressDialog.setOnCancelListener(new TaskCancelListener(this, 2));
    }
}
