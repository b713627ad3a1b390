/*
 * Deletes the user-selected media categories in the background and reports how many bytes were
 * freed. doInBackground maps each CategoryInfo type to one or more folders under
 * activity.whatsappPath. For each folder and its Private subfolder it lists matching entries, adds
 * their size to a running total, counts them in deletedCount, deletes them with deleteRecursively
 * and publishes the total after each one. onPreExecute shows a progress dialog that only its
 * Cancel button can close, and onProgressUpdate rewrites its message with the formatted total. The
 * returned total reaches onPostExecute, or onCancelled if the task was cancelled; both dismiss the
 * dialog and record the counts through PremiumHelper.
 */
package com.mirerel.cleanerforwhatsapp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;

import app.callbacks.CancelClickListener;
import com.mirerel.cleanerforwhatsapp.shared.PremiumHelper;
import com.mirerel.cleanerforwhatsapp.shared.SnackbarUtils;
import com.mirerel.cleanerforwhatsapp.shared.StorageHelper;
import model.CategoryInfo;

import java.io.File;
import java.util.ArrayList;

public final class CleanupTask extends AsyncTask {
    /**
     * Read by MediaScanListener kind 0 when a scan requested from deleteRecursively completes.
     */
    public static final int DELETE_SCAN_TAG = 0;
    public final MainActivity activity;
    /**
     * Set to null once the task finishes or is cancelled; both end handlers check for null before
     * dismissing.
     */
    public ProgressDialog progressDialog;
    /**
     * Written only on the background thread and read by the end handlers on the main thread after
     * doInBackground returns. A type 4 entry adds the number of regular files inside it; every
     * other entry adds one, even when it is a directory.
     */
    public int deletedCount;

    public CleanupTask(MainActivity activity) {
        super();
        this.activity = activity;
        this.progressDialog = new ProgressDialog(activity);
        this.deletedCount = 0;
    }

    /**
     * Counts regular files at or below file. Null, an unreadable directory, or something that is
     * neither file nor directory counts as 0. For a folder holding a.opus and sub/b.opus the
     * result is 1 + 1 = 2; the directories themselves add nothing.
     */
    public static int countFiles(File file) {
        if (file == null) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.isFile() ? 1 : 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            return 0;
        }
        int n = 0;
        for (File child : children) {
            n += countFiles(child);
        }
        return n;
    }

    public final Object doInBackground(Object[] params) {
        // AsyncTask passes the execute arguments as an array; only the first list is read, and
        // each of its elements must be a CategoryInfo.
        ArrayList[] lists = (ArrayList[]) params;
        long total = 0L;
        MainActivity activity = this.activity;
        for (int j = 0; j < lists[0].size(); ++j) {
            final int type = ((CategoryInfo) lists[0].get(j)).type;
            // Types 1, 2, 3, 5 and 6 clean a folder and its Sent subfolder; types 4, 7, 8, 9, 10,
            // 11 and 12 clean one folder each. A type not listed leaves paths empty, so that
            // category is skipped.
            final ArrayList paths = new ArrayList();
            if (type == 1) {
                paths.add(activity.whatsappPath + "/Media/" + activity.appName + " Images");
                paths.add(activity.whatsappPath + "/Media/" + activity.appName + " Images/Sent");
            } else if (type == 2) {
                paths.add(activity.whatsappPath + "/Media/" + activity.appName + " Video");
                paths.add(activity.whatsappPath + "/Media/" + activity.appName + " Video/Sent");
            } else if (type == 12) {
                paths.add(activity.whatsappPath + "/Media/" + activity.appName + " Video Notes");
            } else if (type == 3) {
                paths.add(activity.whatsappPath + "/Media/" + activity.appName + " Audio");
                paths.add(activity.whatsappPath + "/Media/" + activity.appName + " Audio/Sent");
            } else if (type == 4) {
                paths.add(activity.whatsappPath + "/Media/" + activity.appName + " Voice Notes");
            } else if (type == 10) {
                paths.add(activity.whatsappPath + "/Media/" + activity.appName + " Stickers");
            } else if (type == 11) {
                paths.add(activity.whatsappPath + "/Media/.Statuses");
            } else if (type == 5) {
                paths.add(activity.whatsappPath + "/Media/" + activity.appName + " Documents");
                paths.add(activity.whatsappPath + "/Media/" + activity.appName + " Documents/Sent");
            } else if (type == 6) {
                paths.add(activity.whatsappPath + "/Media/" + activity.appName + " Animated Gifs");
                paths.add(activity.whatsappPath + "/Media/" + activity.appName + " Animated Gifs/Sent");
            } else if (type == 7) {
                paths.add(activity.whatsappPath + "/Media/WallPaper");
            } else if (type == 8) {
                paths.add(activity.whatsappPath + "/Media/" + activity.appName + " Profile Photos");
            } else if (type == 9) {
                paths.add(activity.whatsappPath + "/Databases");
            }
            for (int k = 0; k < paths.size(); ++k) {
                final File dir = new File((String) paths.get(k));
                final IndexedFileFilter indexedFilter = new IndexedFileFilter(9);
                final PrefixFilenameFilter prefixFilter = new PrefixFilenameFilter(1);
                File[] items;
                // Type 9 skips names starting with msgstore.db through PrefixFilenameFilter(1),
                // type 4 takes every entry unfiltered, and all other types go through
                // IndexedFileFilter(9). listFiles returns null for a missing or unreadable folder,
                // which the next check treats as nothing to do.
                if (type != 4 && type != 9) {
                    items = dir.listFiles(indexedFilter);
                } else if (type == 9) {
                    items = dir.listFiles(prefixFilter);
                } else {
                    items = dir.listFiles();
                }
                if (items != null && items.length > 0) {
                    for (File target : items) {
                        // Cancellation is checked before measuring and again before deleting, so a
                        // cancel stops the loop within one entry.
                        if (isCancelled()) {
                            break;
                        }
                        // For type 4 only visible directories add to the size, summed by sizeOf;
                        // plain files and hidden entries there are still counted and deleted but
                        // add 0 bytes. Other types add File.length of the entry itself.
                        if (type == 4) {
                            if (target.isDirectory() && !target.isHidden()) {
                                total += sizeOf(target);
                            }
                        } else {
                            total += target.length();
                        }
                        if (isCancelled()) {
                            break;
                        }
                        if (type == 4) {
                            deletedCount += countFiles(target);
                        } else {
                            ++deletedCount;
                        }
                        deleteRecursively(target);
                        // Progress carries the running total across all categories, not just this
                        // folder.
                        publishProgress(new Long[]{total});
                    }
                }
                // The same selection, measuring and deletion is repeated for a Private subfolder
                // when one exists.
                final File privateDir = new File((String) paths.get(k) + "/Private");
                if (privateDir.exists()) {
                    File[] files;
                    if (type != 4 && type != 9) {
                        files = privateDir.listFiles(indexedFilter);
                    } else if (type == 9) {
                        files = privateDir.listFiles(prefixFilter);
                    } else {
                        files = privateDir.listFiles();
                    }
                    if (files != null && files.length > 0) {
                        for (File target : files) {
                            if (isCancelled()) {
                                break;
                            }
                            if (type == 4) {
                                if (target.isDirectory() && !target.isHidden()) {
                                    total += sizeOf(target);
                                }
                            } else {
                                total += target.length();
                            }
                            if (isCancelled()) {
                                break;
                            }
                            if (type == 4) {
                                deletedCount += countFiles(target);
                            } else {
                                ++deletedCount;
                            }
                            deleteRecursively(target);
                            publishProgress(new Long[]{total});
                        }
                    }
                }
            }
            // A break inside the entry loops only ends that loop. This check ends the whole run
            // after the current category, whose remaining folders are still listed but stop at
            // their first entry.
            if (isCancelled()) {
                break;
            }
        }
        // Autoboxed to a Long, which onPostExecute or onCancelled receives.
        return total;
    }

    public final void onPreExecute() {
        super.onPreExecute();
        final MainActivity activity = this.activity;
        // Marks the activity busy before the dialog appears; onPostExecute clears it.
        activity.setBusy(true);
        this.progressDialog.setMessage(activity.getString(R.string.app_dialog_loading));
        this.progressDialog.setCancelable(false);
        this.progressDialog.setCanceledOnTouchOutside(false);
        // The dialog can only be closed by its negative button, so a tap outside or Back does
        // not stop the cleanup.
        this.progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.app_button_cancel), new CancelClickListener(this, 2));
        this.progressDialog.show();
    }

    public final void onProgressUpdate(Object[] value) {
        Long[] progress = (Long[]) value;
        // The message shows the running total as formatted by StorageHelper.formatSize, with a
        // space between number and unit.
        this.progressDialog.setMessage(this.activity.getString(R.string.app_dialog_progress, StorageHelper.formatSize(progress[0], " ")));
    }

    public final void onPostExecute(Object value) {
        Long result = (Long) value;
        final MainActivity activity = this.activity;
        // Dismissing can throw if the activity window is already gone, so errors are ignored; the
        // finally block drops the dialog either way.
        try {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        } catch (Exception e) {
        } finally {
            this.progressDialog = null;
        }
        // Records this run's count and byte total; a null result is stored as 0 bytes.
        PremiumHelper.markFirstCleanCompleted(activity.getApplicationContext(), this.deletedCount, result != null ? result.longValue() : 0L);
        // Drops the activity's reference to this finished task.
        activity.cleanupTask = null;
        activity.setBusy(false);
        activity.refresh();
        // Folder sizes are recomputed on the thread pool only when storage permission is
        // available, so the shown totals reflect the deletions.
        if (StorageHelper.ensureStoragePermission(activity)) {
            new FolderSizeCalculator(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
        // The snackbar shows a banner only for users who are not premium.
        boolean showBanner = !PremiumHelper.isPremium(activity);
        SnackbarUtils.showFilesSnackbar(activity, activity.findViewById(R.id.app_content_activity_main), showBanner);
    }

    public final void onCancelled(Object value) {
        Long result = (Long) value;
        try {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        } catch (Exception e) {
        } finally {
            this.progressDialog = null;
        }
        final MainActivity activity = this.activity;
        // A cancelled run still records the partial count and total reached before the stop.
        PremiumHelper.markFirstCleanCompleted(activity.getApplicationContext(), deletedCount, result != null ? result.longValue() : 0L);
        MainActivity.onCleanupCancelled(activity, deletedCount);
    }

    /**
     * Sums the length of every regular file below dir. Each level passes through
     * IndexedFileFilter(10), so only accepted entries are measured or descended into. An
     * unreadable directory returns 0.
     */
    public static long sizeOf(File dir) {
        long size = 0L;
        File[] files = dir.listFiles(new IndexedFileFilter(10));
        if (files != null && files.length > 0) {
            for (File f : files) {
                if (f.isFile()) {
                    size += f.length();
                } else {
                    size += sizeOf(f);
                }
            }
        }
        return size;
    }

    public final void deleteRecursively(File file) {
        // Children are removed first because File.delete fails on a directory that still has
        // entries.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles() returns null when the directory cannot be read
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        try {
            // File.delete reports failure by returning false, which is ignored here; the catch
            // only sees thrown exceptions.
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A media scan is requested for every path, directories included and whether or not
            // the delete succeeded, so the media store can drop entries for removed files.
            MediaScannerConnection.scanFile(this.activity, new String[]{file.toString()}, null, new MediaScanListener(0));
        }
    }
}
