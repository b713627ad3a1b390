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

/**
 * Moves one slider item to trash off the main thread. Results keep only the entries moveToTrash
 * returned.
 */
public final class DeleteFilesTask extends AsyncTask<MediaItem2, Void, ArrayList<FileEntry>> {
    public final Activity activity;
    public final boolean keepSource;
    public final int mode;
    public final int position;
    public ProgressDialog progressDialog;
    public final ArrayList<FileEntry> results = new ArrayList<>();
    public final MediaSliderDialog fragment;
    public final MediaItem2 target;
    public boolean succeeded;

    public DeleteFilesTask(MediaSliderDialog fragment, FragmentActivity activity, boolean z, int i, int i2, MediaItem2 mediaItem2) {
        this.fragment = fragment;
        this.activity = activity;
        this.keepSource = z;
        this.mode = i;
        this.position = i2;
        this.target = mediaItem2;
        // A dialog exists only when the fragment is attached with a context. Every later use
        // checks for null.
        this.progressDialog = fragment.isAdded() && fragment.getContext() != null ? new ProgressDialog(fragment.getContext()) : null;
    }

    public final boolean deleteAndRecord(MediaItem2 mediaItem2) {
        this.fragment.getContext();
        PremiumHelper.checkVideoType(mediaItem2);
        FileEntry fileEntry = MediaTrashManager.moveToTrash(this.fragment.getContext(), this.fragment.database.fileDao(), mediaItem2, false, null);
        // A null entry counts as failure and adds nothing to results.
        if (fileEntry != null) {
            this.results.add(fileEntry);
            return true;
        }
        return false;
    }

    @Override
    public final ArrayList<FileEntry> doInBackground(MediaItem2... mediaItem2Arr) {
        // Resets state before work, so a thrown exception still returns the entries gathered so
        // far.
        this.results.clear();
        this.succeeded = false;
        MediaItem2 mediaItem2 = mediaItem2Arr[0];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            MediaSliderDialog fragment2 = this.fragment;
            try {
                // Mode 3 trashes each path in h as a copy of the item with b and a (its own name)
                // replaced. Success means any copy was trashed. The parent item is trashed only when keepSource is
                // false, and its outcome does not affect succeeded.
                if (this.mode == 3) {
                    int size = mediaItem2.duplicates.size();
                    boolean z = false;
                    for (int i = 0; i < size; i++) {
                        String str = (String) mediaItem2.duplicates.get(i);
                        // On API 30+, copies are skipped while the fragment has no activity.
                        if (fragment2.getActivity() != null) {
                            MediaItem2 mediaItem22 = new MediaItem2();
                            mediaItem22.name = new File(Uri.parse(str).getLastPathSegment()).getName();
                            mediaItem22.path = str;
                            mediaItem22.type = mediaItem2.type;
                            mediaItem22.size = mediaItem2.size;
                            mediaItem22.lastModified = mediaItem2.lastModified;
                            if (deleteAndRecord(mediaItem22)) {
                                z = true;
                            }
                        }
                    }
                    if (!this.keepSource) {
                        deleteAndRecord(mediaItem2);
                    }
                    this.succeeded = z;
                } else if (fragment2.getActivity() != null) {
                    this.succeeded = deleteAndRecord(mediaItem2);
                }
            } catch (Exception e) {
                Log.e("universal_media_slider", "deleteSelectedFileSAF error: " + e.getMessage());
            }
        } else {
            try {
                if (this.mode == 3) {
                    int size2 = mediaItem2.duplicates.size();
                    boolean z2 = false;
                    for (int i2 = 0; i2 < size2; i2++) {
                        String str2 = (String) mediaItem2.duplicates.get(i2);
                        MediaItem2 mediaItem23 = new MediaItem2();
                        mediaItem23.name = new File(str2).getName();
                        mediaItem23.path = str2;
                        mediaItem23.type = mediaItem2.type;
                        mediaItem23.size = mediaItem2.size;
                        mediaItem23.lastModified = mediaItem2.lastModified;
                        if (deleteAndRecord(mediaItem23)) {
                            z2 = true;
                        }
                    }
                    if (!this.keepSource) {
                        deleteAndRecord(mediaItem2);
                    }
                    this.succeeded = z2;
                } else {
                    this.succeeded = deleteAndRecord(mediaItem2);
                }
            } catch (Exception e2) {
                Log.e("universal_media_slider", "deleteSelectedFile error: " + e2.getMessage());
            }
        }
        return this.results;
    }

    @Override
    public final void onPostExecute(ArrayList<FileEntry> arrayList) {
        // Errors dismissing the dialog are ignored. The reference is cleared either way.
        try {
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
        final Activity activity2 = this.activity;
        // The snackbar flag needs trashed entries, an attached fragment, a live activity and a
        // non-premium user.
        final boolean z2 = arrayList != null && !arrayList.isEmpty() && mediaSliderDialog.isAdded() && activity2 != null && !activity2.isFinishing() && !PremiumHelper.isPremium(activity2);
        if (z2) {
            // Set before removeItem so that call already sees it.
            mediaSliderDialog.suppressRefresh = true;
        }
        // In mode 3, trashing only the parent leaves succeeded false. The slider keeps the item,
        // but the gallery is still updated below.
        if (this.succeeded) {
            MediaSliderDialog.removeItem(mediaSliderDialog, this.position);
        }
        if (this.succeeded || (arrayList != null && !arrayList.isEmpty())) {
            if (activity2 instanceof GalleryActivity) {
                GalleryActivity galleryActivity = (GalleryActivity) activity2;
                int i = this.mode;
                MediaItem2 mediaItem2 = this.target;
                List<String> arrayList2;
                // The path list is built from target, not the executed item, and skips null or
                // empty paths. In mode 3 a path is added only when it was trashed.
                if (i == 3) {
                    int i2 = GalleryActivity.viewMode;
                    ArrayList<String> arrayList3 = new ArrayList<>();
                    ArrayList<String> trashed = new ArrayList<>();
                    if (arrayList != null) for (FileEntry entry : arrayList) trashed.add(entry.originalPath);
                    if (mediaItem2 != null) {
                        if (mediaItem2.duplicates != null) {
                            Iterator it = mediaItem2.duplicates.iterator();
                            while (it.hasNext()) {
                                String str = (String) it.next();
                                if (str != null && !str.isEmpty() && trashed.contains(str)) {
                                    arrayList3.add(str);
                                }
                            }
                        }
                        if (!this.keepSource) {
                            String str2 = mediaItem2.path;
                            if (str2 != null && !str2.isEmpty() && trashed.contains(str2)) {
                                arrayList3.add(mediaItem2.path);
                            }
                        }
                    }
                    arrayList2 = arrayList3;
                } else {
                    String str3 = mediaItem2.path;
                    arrayList2 = str3 != null ? Collections.singletonList(str3) : Collections.emptyList();
                }
                galleryActivity.removeItems(i, arrayList2);
                GalleryActivity.GalleryFragment galleryFragment = galleryActivity.getGalleryFragment();
                if (galleryFragment != null) {
                    galleryFragment.onItemsChanged(i, activity2);
                }
            }
            // Analytics, sync time and the undo snackbar require at least one entry and a live,
            // attached UI.
            if (arrayList != null && !arrayList.isEmpty() && mediaSliderDialog.isAdded() && activity2 != null && !activity2.isFinishing()) {
                int size = arrayList.size();
                if (size > 0) {
                    PremiumHelper.logEventWithPayload(activity2, "gallery_move_to_trash", new FilesCountEventParams(size, "gallery_preview_single"));
                }
                StorageHelper.recordRoomSyncTime(activity2);
                View findRootView = MediaSliderDialog.findRootView(mediaSliderDialog, activity2);
                SnackbarUtils.showDeleteSnackbar(activity2, findRootView, arrayList, z2, new SnackbarCallback(this, 6));
            }
        }
    }

    @Override
    public final void onPreExecute() {
        // Releases the PDF page before the background work starts.
        this.fragment.releasePdfPage();
        if (this.progressDialog != null) {
            this.progressDialog.setMessage(this.fragment.getString(R.string.dialog_moving_to_trash));
            this.progressDialog.show();
            this.progressDialog.setOnCancelListener(new DialogCancelListener(this, 1));
        }
    }
}
