/*
 * Moves one media item to the app's trash on a background thread, then updates the slider and
 * gallery screens. onPreExecute releases the fragment's PDF page and shows a progress dialog.
 * doInBackground trashes the item through MediaTrashManager, or in mode 3 trashes each duplicate
 * path and optionally the item itself; it collects every returned FileEntry in results and sets
 * succeeded. onPostExecute reads both to remove the slider entry, strip trashed paths from
 * GalleryActivity, log an event and show a delete snackbar. Both fields are written on the worker
 * thread and read after it finishes, and AsyncTask allows one execution per instance.
 */
package app.gallery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.mirerel.cleanerforwhatsapp.DialogCancelListener;
import com.mirerel.cleanerforwhatsapp.GalleryActivity;
import com.mirerel.cleanerforwhatsapp.R;
import com.mirerel.cleanerforwhatsapp.shared.FilesCountEventParams;
import com.mirerel.cleanerforwhatsapp.shared.MediaTrashManager;
import com.mirerel.cleanerforwhatsapp.shared.PremiumHelper;
import com.mirerel.cleanerforwhatsapp.shared.SnackbarUtils;
import com.mirerel.cleanerforwhatsapp.shared.StorageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import callbacks.SnackbarCallback;
import app.query.FileEntry;
import model.MediaItem2;

public final class DeleteFilesTask extends AsyncTask<MediaItem2, Void, ArrayList<FileEntry>> {
    public final Activity activity;
    public final boolean keepSource;
    /**
     * Selects the trash strategy: 3 handles the item's duplicates list, and any other value
     * trashes the item alone.
     */
    public final int mode;
    /**
     * Slider index that MediaSliderDialog removes when succeeded is true.
     */
    public final int position;
    /**
     * Null when the fragment was detached at construction, and reset to null once onPostExecute
     * dismisses it; every use checks for null.
     */
    public ProgressDialog progressDialog;
    /**
     * Filled by deleteAndRecord with one entry per file actually trashed; doInBackground returns
     * this same list instance, and onPostExecute receives it.
     */
    public final ArrayList<FileEntry> results = new ArrayList<>();
    public final MediaSliderDialog fragment;
    /**
     * Item whose paths drive the gallery update in onPostExecute; that method reads it instead of
     * the argument passed to execute.
     */
    public final MediaItem2 target;
    /**
     * True when the trash counts as a success for the chosen mode, as decided in doInBackground.
     */
    public boolean succeeded;

    public DeleteFilesTask(MediaSliderDialog fragment, FragmentActivity activity, boolean keepSource, int mode, int position, MediaItem2 target) {
        this.fragment = fragment;
        this.activity = activity;
        this.keepSource = keepSource;
        this.mode = mode;
        this.position = position;
        this.target = target;
        // Without an attached fragment no dialog is built, and the task runs with no progress UI.
        this.progressDialog = fragment.isAdded() && fragment.getContext() != null ? new ProgressDialog(fragment.getContext()) : null;
    }

    /**
     * Trashes one item and appends the returned FileEntry. A null return from moveToTrash means
     * nothing was trashed; the method then yields false and leaves results unchanged. Exceptions
     * from moveToTrash propagate to the catch in doInBackground.
     */
    public final boolean deleteAndRecord(MediaItem2 item) {
        this.fragment.getContext();
        PremiumHelper.checkVideoType(item);
        FileEntry fileEntry = MediaTrashManager.moveToTrash(this.fragment.getContext(), this.fragment.database.fileDao(), item, false, null);
        if (fileEntry != null) {
            this.results.add(fileEntry);
            return true;
        }
        return false;
    }

    @Override
    public final ArrayList<FileEntry> doInBackground(MediaItem2... items) {
        // Cleared first so entries from an earlier run never reach onPostExecute.
        this.results.clear();
        this.succeeded = false;
        // Only the first argument is processed; any further items are ignored.
        MediaItem2 item = items[0];
        // On API 30 and above, paths are content Uris: names come from the decoded last path
        // segment, and each trash is skipped once the fragment loses its activity. Below that,
        // paths are plain file paths.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            MediaSliderDialog dialog = this.fragment;
            try {
                // Mode 3 trashes each path in duplicates as a copy of the item with path and name
                // (its own name) replaced. Success means any copy was trashed. The parent item is trashed only when keepSource is
                // false, and its outcome does not affect succeeded.
                if (this.mode == 3) {
                    int size = item.duplicates.size();
                    boolean anyTrashed = false;
                    for (int i = 0; i < size; i++) {
                        String path = item.duplicates.get(i);
                        // A detached fragment skips this copy without an error, so anyTrashed can
                        // stay false even though no trash was attempted.
                        if (dialog.getActivity() != null) {
                            MediaItem2 copy = new MediaItem2();
                            // Example: a path ending in document/primary%3AMedia%2Fpic.jpg has the
                            // decoded last segment primary:Media/pic.jpg, and File.getName keeps
                            // pic.jpg.
                            copy.name = new File(Uri.parse(path).getLastPathSegment()).getName();
                            copy.path = path;
                            copy.type = item.type;
                            copy.size = item.size;
                            copy.lastModified = item.lastModified;
                            if (deleteAndRecord(copy)) {
                                anyTrashed = true;
                            }
                        }
                    }
                    if (!this.keepSource) {
                        deleteAndRecord(item);
                    }
                    this.succeeded = anyTrashed;
                } else if (dialog.getActivity() != null) {
                    this.succeeded = deleteAndRecord(item);
                }
            } catch (Exception e) {
                // Failures are only logged; succeeded keeps whatever it already held, and entries
                // added before the exception are still returned and shown.
                Log.e("universal_media_slider", "deleteSelectedFileSAF error: " + e.getMessage());
            }
        } else {
            try {
                if (this.mode == 3) {
                    int size = item.duplicates.size();
                    boolean anyTrashed = false;
                    for (int i = 0; i < size; i++) {
                        String path = item.duplicates.get(i);
                        MediaItem2 copy = new MediaItem2();
                        // Example: /storage/emulated/0/Media/pic.jpg gives the name pic.jpg.
                        copy.name = new File(path).getName();
                        copy.path = path;
                        copy.type = item.type;
                        copy.size = item.size;
                        copy.lastModified = item.lastModified;
                        if (deleteAndRecord(copy)) {
                            anyTrashed = true;
                        }
                    }
                    if (!this.keepSource) {
                        deleteAndRecord(item);
                    }
                    this.succeeded = anyTrashed;
                } else {
                    this.succeeded = deleteAndRecord(item);
                }
            } catch (Exception e) {
                Log.e("universal_media_slider", "deleteSelectedFile error: " + e.getMessage());
            }
        }
        return this.results;
    }

    @Override
    public final void onPostExecute(ArrayList<FileEntry> entries) {
        try {
            // Dismissal errors are swallowed, and progressDialog is cleared on every path,
            // including a rethrown Throwable.
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        } catch (Exception unused) {
        } catch (Throwable th) {
            this.progressDialog = null;
            throw th;
        }
        this.progressDialog = null;
        final MediaSliderDialog mediaSliderDialog = this.fragment;
        final Activity hostActivity = this.activity;
        // Set only when something was trashed, the fragment is attached, the activity is alive and
        // the user is not premium. It suppresses the fragment's refresh and is handed to the
        // snackbar.
        final boolean withDismissCallback = entries != null && !entries.isEmpty() && mediaSliderDialog.isAdded() && hostActivity != null && !hostActivity.isFinishing() && !PremiumHelper.isPremium(hostActivity);
        if (withDismissCallback) {
            mediaSliderDialog.suppressRefresh = true;
        }
        if (this.succeeded) {
            // In mode 3 this requires at least one trashed duplicate; trashing only the source
            // leaves the slider entry in place.
            MediaSliderDialog.removeItem(mediaSliderDialog, this.position);
        }
        // Example: mode 3 with keepSource false, where both duplicates fail but the source is
        // trashed. succeeded is false and entries holds one item, so the gallery is updated while
        // the slider keeps the item.
        if (this.succeeded || (entries != null && !entries.isEmpty())) {
            if (hostActivity instanceof GalleryActivity) {
                GalleryActivity galleryActivity = (GalleryActivity) hostActivity;
                int mode = this.mode;
                MediaItem2 target = this.target;
                List<String> paths;
                // The path list is built from target, not the executed item, and skips null or
                // empty paths. In mode 3 a path is added only when it was trashed.
                if (mode == 3) {
                    ArrayList<String> removedPaths = new ArrayList<>();
                    ArrayList<String> trashed = new ArrayList<>();
                    // A path counts as removed only if it equals a trashed entry's originalPath
                    // exactly.
                    if (entries != null) for (FileEntry entry : entries) trashed.add(entry.originalPath);
                    if (target != null) {
                        if (target.duplicates != null) {
                            Iterator<String> it = target.duplicates.iterator();
                            while (it.hasNext()) {
                                String path = it.next();
                                if (path != null && !path.isEmpty() && trashed.contains(path)) {
                                    removedPaths.add(path);
                                }
                            }
                        }
                        if (!this.keepSource) {
                            String sourcePath = target.path;
                            if (sourcePath != null && !sourcePath.isEmpty() && trashed.contains(sourcePath)) {
                                removedPaths.add(target.path);
                            }
                        }
                    }
                    paths = removedPaths;
                } else {
                    // Outside mode 3 the target path is removed without consulting entries; a null
                    // path yields an empty list.
                    String path = target.path;
                    paths = path != null ? Collections.singletonList(path) : Collections.emptyList();
                }
                // The gallery list is pruned first, and then its fragment is told that items
                // changed for this mode.
                galleryActivity.removeItems(mode, paths);
                GalleryActivity.GalleryFragment galleryFragment = galleryActivity.getGalleryFragment();
                if (galleryFragment != null) {
                    galleryFragment.onItemsChanged(mode, hostActivity);
                }
            }
            // Event logging, sync-time recording and the snackbar need at least one entry and a
            // live, attached screen.
            if (entries != null && !entries.isEmpty() && mediaSliderDialog.isAdded() && hostActivity != null && !hostActivity.isFinishing()) {
                int size = entries.size();
                if (size > 0) {
                    PremiumHelper.logEventWithPayload(hostActivity, "gallery_move_to_trash", new FilesCountEventParams(size, "gallery_preview_single"));
                }
                StorageHelper.recordRoomSyncTime(hostActivity);
                View findRootView = MediaSliderDialog.findRootView(mediaSliderDialog, hostActivity);
                SnackbarUtils.showDeleteSnackbar(hostActivity, findRootView, entries, withDismissCallback, new SnackbarCallback(this, 6));
            }
        }
    }

    @Override
    public final void onPreExecute() {
        // The fragment's PDF page is released before any file is trashed.
        this.fragment.releasePdfPage();
        if (this.progressDialog != null) {
            this.progressDialog.setMessage(this.fragment.getString(R.string.dialog_moving_to_trash));
            this.progressDialog.show();
            this.progressDialog.setOnCancelListener(new DialogCancelListener(this, 1));
        }
    }
}
