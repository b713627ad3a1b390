/*
 * Moves a list of gallery items to trash inside a granted document tree on a worker thread and
 * reports back to the main thread. Each item becomes a TrashItemCallable on a three-thread pool.
 * Results are collected in submission order, and each one posts a progress message through a
 * ProgressHandler. The Room rows for the trashed Uris are then removed in one DELETE.
 * GalleryUpdateRunnable is posted to the main looper in every case, so the UI always gets its
 * finishing pass.
 */
package com.mirerel.cleanerforwhatsapp;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.FragmentActivity;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import app.query.FileDeleteQuery;
import app.query.FileRepository;
import com.mirerel.cleanerforwhatsapp.shared.MediaScannerHelper;
import model.MediaItem2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public final class TreeScanRunnable implements Runnable{
    public final GalleryActivity.GalleryFragment fragment;
    public final Uri treeUri;
    public final ProgressDialog progressDialog;
    public final ArrayList items;
    public final FragmentActivity activity;
    public final ContentResolver resolver;

    public TreeScanRunnable(GalleryActivity.GalleryFragment fragment, Uri treeUri, ProgressDialog progressDialog, ArrayList items, FragmentActivity activity, ContentResolver resolver) {
        this.fragment = fragment;
        this.treeUri = treeUri;
        this.progressDialog = progressDialog;
        this.items = items;
        this.activity = activity;
        this.resolver = resolver;
    }

    @Override
    public final void run() {
        GalleryActivity.GalleryFragment fragment = this.fragment;
        ArrayList trashedItems = new ArrayList<>();
        FragmentActivity activity = this.activity;
        Uri treeUri = this.treeUri;
        DocumentFile tree = DocumentFile.fromTreeUri(activity, treeUri);
        // With no readable tree nothing is moved, and the UI update is posted with an empty list.
        if (tree == null) {
            new Handler(Looper.getMainLooper()).post(new GalleryUpdateRunnable(this, trashedItems));
            return;
        }
        String treeDocId = DocumentsContract.getTreeDocumentId(tree.getUri());
        Uri parentUri = tree.getUri();
        // At most three moves run at once, and the rest wait in the pool's queue.
        ExecutorService pool = Executors.newFixedThreadPool(3);
        ArrayList<Future<AppUtils>> futures = new ArrayList<>();
        for (Iterator i = items.iterator(); i.hasNext(); ) {
            MediaItem2 item = (MediaItem2) i.next();
            futures.add(pool.submit(new TrashItemCallable(fragment, item, treeUri, treeDocId, parentUri, activity, this.resolver)));
        }

        ArrayList roomDeleteUris = new ArrayList<>();
        long totalItems = items.size();
        long processed = 0;
        for (Future<AppUtils> future : futures) {
            try {
                // Each wait is at most 30 seconds, counted from when its get starts. A later item
                // keeps running while earlier ones are awaited, so it can get more total time.
                AppUtils result = future.get(30, TimeUnit.SECONDS);
                processed++;
                // A null result means the item was not trashed. It still counts toward progress
                // but adds no row to delete.
                if (result != null) {
                    trashedItems.add(result.item);
                    roomDeleteUris.add(result.uri);
                }
                Bundle data = new Bundle();
                data.putLong("progress", processed);
                data.putLong("count", totalItems);
                Message msg = Message.obtain();
                msg.what = 1;
                msg.setData(data);
                // Each message goes through a new handler on the main looper, so the dialog text
                // is always set on the UI thread.
                new ProgressHandler(fragment, Looper.getMainLooper(), this.progressDialog).sendMessage(msg);
            } catch (Exception ignored) {
                // A move still running after its wait is interrupted, so that it stops before the
                // file whose database row is kept here leaves the folder.
                future.cancel(true);
                // Count failures (timeout / interrupted) as processed so the progress dialog
                // never stalls short of totalItems.
                ++processed;
                Bundle errorData = new Bundle();
                errorData.putLong("progress", processed);
                errorData.putLong("count", totalItems);
                Message errorMsg = Message.obtain();
                errorMsg.what = 1;
                errorMsg.setData(errorData);
                new ProgressHandler(fragment, Looper.getMainLooper(), this.progressDialog).sendMessage(errorMsg);
            }
        }
        // shutdown accepts no new tasks; tasks that timed out were interrupted above.
        pool.shutdown();

        // Single batch DELETE for all trashed items.
        if (!roomDeleteUris.isEmpty()) {
            FileRepository repository = fragment.database.fileRepository();
            StringBuilder sql = new StringBuilder();
            sql.append("DELETE FROM fileentity WHERE uri IN (");
            // appendPlaceholders writes one comma-separated ? per Uri. For three Uris the
            // statement is DELETE FROM fileentity WHERE uri IN (?,?,?).
            StringUtil.appendPlaceholders(sql, roomDeleteUris.size());
            String query = sql.append(")").toString();
            // The delete runs blocking on this worker thread against the repository's primary
            // database, bound to the collected Uris.
            DBUtil.performBlocking((RoomDatabase) repository.primary, false, true, new FileDeleteQuery(0, query, roomDeleteUris));
            // The sync time is recorded only when rows were deleted.
            MediaScannerHelper.recordRoomSyncTime(activity);
        }

        // This is posted last, so the UI receives the final trashed list only after the database
        // rows are gone.
        new Handler(Looper.getMainLooper()).post(new GalleryUpdateRunnable(this, trashedItems));
    }
}
