/*
 * Packs one trash move as a Callable. call uses only the activity, the fragment's database
 * repository and the item. It wraps the item and its path in an AppUtils when MediaTrashManager
 * returns an entry.
 */
package com.mirerel.cleanerforwhatsapp;

import android.content.ContentResolver;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.mirerel.cleanerforwhatsapp.shared.MediaTrashManager;

import java.util.concurrent.Callable;

import app.query.FileEntry;
import model.MediaItem2;

/**
 * Moves one item of the granted document tree into the app's trash (TreeScanRunnable). Returns
 * null when the item could not be moved.
 */
public final class TrashItemCallable implements Callable<AppUtils> {
    public final GalleryActivity.GalleryFragment fragment;
    public final MediaItem2 item;
    public final Uri treeUri;
    public final String treeDocId;
    public final Uri parentUri;
    public final FragmentActivity activity;
    public final ContentResolver resolver;

    public TrashItemCallable(GalleryActivity.GalleryFragment fragment, MediaItem2 item, Uri treeUri, String treeDocId,
                             Uri parentUri, FragmentActivity activity, ContentResolver resolver) {
        this.fragment = fragment;
        this.item = item;
        this.treeUri = treeUri;
        this.treeDocId = treeDocId;
        this.parentUri = parentUri;
        this.activity = activity;
        this.resolver = resolver;
    }

    @Override
    public final AppUtils call() {
        // A null entry from moveToTrash means the move failed, and call then returns null.
        FileEntry entry = MediaTrashManager.moveToTrash(activity, fragment.database.fileRepository(), item, false, null);
        // On success the result pairs the item with the path it has at the time of the call.
        return entry == null ? null : new AppUtils(item, item.path);
    }
}
