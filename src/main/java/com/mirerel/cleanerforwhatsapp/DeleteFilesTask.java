/*
 * Moves a list of gallery items to the trash on a background thread, while the screen is kept on
 * and a progress dialog that cannot be dismissed is shown. onPreExecute shows the dialog.
 * doInBackground moves the items and collects the new FileEntry records, the moved paths and a
 * skip count in the task's fields. On API 30 and above it moves three items at a time; below that
 * it moves them one by one. It then inserts all entries at once under MediaTrashManager.lock. Both
 * onPostExecute and onCancelled call onFinished, which updates the fragment and activity from the
 * moved paths and shows a snackbar.
 */
package com.mirerel.cleanerforwhatsapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.room.util.DBUtil;

import com.mirerel.cleanerforwhatsapp.shared.OwnerRunnable;
import com.mirerel.cleanerforwhatsapp.shared.MediaTrashManager;
import com.mirerel.cleanerforwhatsapp.shared.PremiumHelper;

import app.query.FileEntry;
import app.query.FileRepository;
import app.query.InsertAllCallable;
import app.callbacks.CancelClickListener;
import model.MediaItem2;

import java.util.ArrayList;
import java.util.HashSet;

// Moves the selected gallery files to the trash while a progress dialog shows.
public final class DeleteFilesTask extends AsyncTask<ArrayList<MediaItem2>, Long, ArrayList<FileEntry>> {

    public final GalleryActivity.GalleryFragment host;
    public ProgressDialog progressDialog = null;
    /**
     * Item count of the run, used as the total in the progress message, e.g. "5 of 40".
     */
    public long totalCount = 0L;
    /**
     * One entry per successful move, returned by doInBackground, so a cancelled run still hands
     * its finished moves to onFinished.
     */
    public final ArrayList<FileEntry> results = new ArrayList<>();
    /**
     * Paths of successful moves; onFinished looks the gallery items up by these paths, and being a
     * set, a path moved twice counts once.
     */
    public final HashSet<String> movedPaths = new HashSet<>();
    /**
     * Counts moves that returned no entry or threw; a non-zero value makes onFinished refresh the
     * selection controller.
     */
    public int skippedCount = 0;
    public final Activity activity;
    /**
     * Only read in mode 3, where true leaves the parent item in place and moves only its
     * sub-paths.
     */
    public final boolean permanent;
    /**
     * Mode 3 switches on sub-path handling and keeps onFinished from removing items from the
     * fragment; the value is also passed to the activity.
     */
    public final int mode;

    public DeleteFilesTask(GalleryActivity.GalleryFragment host, FragmentActivity activity, boolean permanent, int mode) {
        this.host = host;
        this.progressDialog = new ProgressDialog(host.getContext());
        this.activity = activity;
        this.permanent = permanent;
        this.mode = mode;
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        // Cleared again as the last step of onFinished.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        progressDialog.setMessage(host.getString(R.string.deleting_selected_files));
        // With both cancel paths off, the dialog's Cancel button, handled by CancelClickListener,
        // is the only way it offers to stop the task.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, host.getString(R.string.cancel),
                new CancelClickListener(this, 1));
        progressDialog.show();
    }

    @Override
    public final ArrayList<FileEntry> doInBackground(ArrayList<MediaItem2>[] params) {
        // Resetting here means the fields describe only this run when onFinished reads them.
        results.clear();
        movedPaths.clear();
        skippedCount = 0;
        ArrayList<MediaItem2> items = params[0];
        totalCount = items.size();
        androidx.media3.common.o_2 cancelHolder = new androidx.media3.common.o_2(this, 18);
        // Every cancellation check in both paths goes through currentTask.
        DeleteFilesTask currentTask = (DeleteFilesTask) cancelHolder.c;

        // On API 30+: parallel deletion using thread pool
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Worker threads share the application context instead of the fragment's.
            final android.content.Context sharedContext = host.getContext().getApplicationContext();
            final FileRepository repository = host.database.fileRepository(); // Taken once, outside the worker threads
            // At most three moves run at once; with ten items the other seven wait in the queue.
            java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newFixedThreadPool(3);
            java.util.ArrayList<java.util.concurrent.Future<java.util.List<com.mirerel.cleanerforwhatsapp.ScanResultItem>>> futures = new java.util.ArrayList<>();
            try {
                for (MediaItem2 item : items) {
                    if (currentTask.isCancelled()) break;
                    // Each TaskCallable returns a list of ScanResultItem, where a null result
                    // marks a file that was not moved.
                    futures.add(executor.submit(new TaskCallable(this, item, sharedContext, repository, cancelHolder)));
                }
                // Counts futures handled, failed ones included, so progress still reaches the
                // number submitted.
                long processed = 0;
                java.util.List<FileEntry> collectedFiles = new java.util.ArrayList<>();
                for (java.util.concurrent.Future<java.util.List<com.mirerel.cleanerforwhatsapp.ScanResultItem>> future : futures) {
                    // Once cancelled, moves not started are dropped and the running ones are
                    // interrupted, but every move that ends is still collected and recorded below.
                    if (currentTask.isCancelled()) {
                        // shutdownNow returns the tasks that never started; cancelling them makes
                        // their get throw CancellationException, which the catch below counts as
                        // one skip each.
                        for (Runnable queued : executor.shutdownNow()) ((java.util.concurrent.Future<?>) queued).cancel(false);
                    }
                    try {
                        java.util.List<com.mirerel.cleanerforwhatsapp.ScanResultItem> deletionResults;
                        try {
                            // A move that takes longer than 30 seconds throws TimeoutException and
                            // counts as one skip.
                            deletionResults = future.get(30, java.util.concurrent.TimeUnit.SECONDS);
                        } catch (InterruptedException e) {
                            // The cancel interrupts this wait; the move may still end, so it is
                            // awaited once more after the others are stopped.
                            for (Runnable queued : executor.shutdownNow()) ((java.util.concurrent.Future<?>) queued).cancel(false);
                            deletionResults = future.get(30, java.util.concurrent.TimeUnit.SECONDS);
                        }
                        processed++;
                        // After a cancel the message stops changing, though the remaining futures
                        // are still drained.
                        if (!isCancelled()) publishProgress(Long.valueOf(processed));
                        for (com.mirerel.cleanerforwhatsapp.ScanResultItem res : deletionResults) {
                            if (res.result != null) {
                                collectedFiles.add(res.result);
                                results.add(res.result);
                                if (res.path != null) movedPaths.add(res.path);
                            } else {
                                skippedCount++;
                            }
                        }
                    } catch (Exception e) {
                        // A future that failed, timed out or was cancelled advances progress by
                        // one and adds one skip.
                        processed++;
                        if (!isCancelled()) publishProgress(Long.valueOf(processed));
                        skippedCount++;
                    }
                }
                
                // Batch insert all collected entries in one transaction
                if (!collectedFiles.isEmpty()) {
                    synchronized (com.mirerel.cleanerforwhatsapp.shared.MediaTrashManager.lock) {
                        if (!collectedFiles.isEmpty()) {
                            DBUtil.performBlocking((androidx.room.RoomDatabase) repository.primary, false, true,
                                    new InsertAllCallable(repository, collectedFiles, 2));
                        }
                    }
                    // Recorded only when an insert took place.
                    com.mirerel.cleanerforwhatsapp.shared.StorageHelper.recordRoomSyncTime(sharedContext);
                }
            } finally {
                // A cancelled run interrupts any move still running, while a normal run lets the
                // executor finish before its threads end.
                if (currentTask.isCancelled()) executor.shutdownNow(); else executor.shutdown();
            }
            // Returned even when cancelled; AsyncTask then passes this list to onCancelled instead
            // of onPostExecute.
            return results;
        }

        // For API < 30: sequential deletion
        ArrayList<FileEntry> batchMoves = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            try {
                if (currentTask.isCancelled()) break;
                // Published before the move, so the first item already shows "1 of N".
                publishProgress(new Long(i + 1L));
                MediaItem2 item = items.get(i);
                PremiumHelper.checkVideoType(item);
                // Mode 3 moves each sub-path as its own item, under its own name, copying the
                // parent's type, size and date. The parent itself is moved only when not permanent.
                if (mode == 3) {
                    // The sub-files
                    ArrayList<String> subs = item.duplicates;
                    // If duplicates is null, this loop throws, and the whole item counts as one
                    // skip in the catch below.
                    for (String subPath : subs) {
                        if (currentTask.isCancelled()) break;
                        // A new MediaItem2 moves the sub-file
                        MediaItem2 subItem = new MediaItem2();
                        subItem.type = item.type;
                        subItem.path = subPath;
                        subItem.name = new java.io.File(subPath).getName();
                        subItem.size = item.size;
                        subItem.lastModified = item.lastModified;
                        FileEntry entry = MediaTrashManager.moveToTrash(host.getContext(), host.database.fileRepository(), subItem, true, cancelHolder);
                        if (entry != null) {
                            batchMoves.add(entry);
                            results.add(entry);
                            movedPaths.add(subPath);
                        } else {
                            skippedCount++;
                        }
                    }

                    // The main file
                    if (!permanent && !currentTask.isCancelled()) {
                        FileEntry entry = MediaTrashManager.moveToTrash(host.getContext(), host.database.fileRepository(), item, true, cancelHolder);
                        if (entry != null) {
                            batchMoves.add(entry);
                            results.add(entry);
                            movedPaths.add(item.path);
                        } else {
                            skippedCount++;
                        }
                    }
                } else {
                    FileEntry entry = MediaTrashManager.moveToTrash(host.getContext(), host.database.fileRepository(), item, true, cancelHolder);
                    if (entry != null) {
                        batchMoves.add(entry);
                        results.add(entry);
                        movedPaths.add(item.path);
                    } else {
                        skippedCount++;
                    }
                }
            } catch (Exception e) {
                // A failure in one item adds one skip and the loop goes on with the next item.
                e.printStackTrace();
                skippedCount++;
            }
        }
        // Batch record all moves in one transaction
        if (!batchMoves.isEmpty()) {
            FileRepository repository = host.database.fileRepository();
            synchronized (com.mirerel.cleanerforwhatsapp.shared.MediaTrashManager.lock) {
                if (!batchMoves.isEmpty()) {
                    DBUtil.performBlocking((androidx.room.RoomDatabase) repository.primary, false, true,
                            new InsertAllCallable(repository, batchMoves, 2));
                }
            }
            // Unlike the parallel path, this uses the fragment's own context.
            com.mirerel.cleanerforwhatsapp.shared.StorageHelper.recordRoomSyncTime(host.getContext());
        }
        return results;
    }

    @Override
    public final void onPostExecute(ArrayList<FileEntry> moveFileEntries) {
        onFinished(moveFileEntries, false);
    }

    @Override
    public final void onCancelled(ArrayList<FileEntry> moveFileEntries) {
        // The same path as onPostExecute, flagged as cancelled so no snackbar option tied to a
        // full run is offered.
        onFinished(moveFileEntries, true);
    }

    @Override
    public final void onProgressUpdate(Long[] values) {
        try {
            if (values.length >= 1) {
                // Fragment.getString throws when the fragment is detached; the catch keeps that
                // from ending the task.
                progressDialog.setMessage(host.getString(R.string.deleted_items_message, values[0], Long.valueOf(totalCount)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Runs when the task ends.
    public final void onFinished(ArrayList<FileEntry> moveFileEntries, boolean cancelled) {
        // Dismiss the progress dialog first, before any other operations.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            // Ignore any errors dismissing the dialog
        } finally {
            // Nulled in every case so no later code can dismiss or update the dialog again.
            progressDialog = null;
        }

        GalleryActivity.GalleryFragment fragment = host;
        Activity activity = this.activity;
        // The items that were moved.
        ArrayList<MediaItem2> movedItems = fragment.findItemsByPaths(new ArrayList<>(movedPaths));

        // In mode 3 the fragment keeps its items, but the activity is told the moved paths in
        // every mode.
        if (mode != 3) fragment.removeItems(movedItems);
        ((GalleryActivity) activity).onItemsRemoved(mode, new ArrayList<>(movedPaths));
        try {
            fragment.setSelectionMode(false);
        } catch (NullPointerException ignore) {}

        GalleryActivity galleryActivity = (GalleryActivity) activity;
        // For modes 1 to 3, exactly one flag is set; any other mode clears all three.
        galleryActivity.modeOneUpdated = mode == 1;
        galleryActivity.modeTwoUpdated = mode == 2;
        galleryActivity.modeThreeUpdated = mode == 3;
        // The refresh needs the fragment to be attached and active, since skipped items stay
        // selected in the list.
        if (skippedCount > 0 && fragment.active && fragment.selectionController != null && fragment.isAdded()) {
            fragment.selectionController.refresh();
        }
        if (moveFileEntries != null && !moveFileEntries.isEmpty()){
            // Log gallery delete action
            int count = moveFileEntries.size();
            // Always true here because the list was checked for emptiness above; the event reports
            // the number of entries moved.
            if (count > 0) {
                PremiumHelper.logEventWithPayload(activity, "gallery_move_to_trash", new com.mirerel.cleanerforwhatsapp.shared.FilesCountEventParams(count, "gallery_selection"));
            }
            
            // The snackbar anchors to the drawer layout when there is one, or else to the gallery
            // fragment container.
            View v = activity.findViewById(R.id.drawer_layout);
            if (v == null) {
                v = activity.findViewById(R.id.gallery_fragment_container);
            }
            // Snackbar for the moved files
            com.mirerel.cleanerforwhatsapp.shared.SnackbarUtils.showDeleteSnackbar(
                activity, v, moveFileEntries,
                !cancelled && !PremiumHelper.isPremium((android.content.Context) activity), new OwnerRunnable(this, 7));
        } else if (cancelled && (fragment.isAdded()) && fragment.active && fragment.selectionController != null) {
            fragment.selectionController.refresh();
        }

        // Matches the flag added in onPreExecute and runs after all UI updates, including any
        // snackbar.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
