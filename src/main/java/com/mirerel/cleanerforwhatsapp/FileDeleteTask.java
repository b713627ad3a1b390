/*
 * Deletes the files behind the categories the user selected through the Storage Access Framework,
 * while a modal progress dialog counts the deletions. onPreExecute marks the activity busy, keeps
 * the screen on and shows the dialog. doInBackground looks up each category's non-empty file
 * records in the activity's database, deletes each document and its record, and publishes
 * progress. onPostExecute or onCancelled then closes the dialog and reports deletedCount and
 * freedBytes, which the worker thread writes and those callbacks read. On the normal end a media
 * scan or a folder-size pass is started, depending on the API level.
 */
package com.mirerel.cleanerforwhatsapp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.preference.PreferenceManager;

import app.callbacks.CancelClickListener;
import model.CategoryInfo;
import app.query.FileEntity;
import com.mirerel.cleanerforwhatsapp.shared.MediaScannerHelper;
import com.mirerel.cleanerforwhatsapp.shared.PremiumHelper;
import com.mirerel.cleanerforwhatsapp.shared.TrashConfirmation;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FileDeleteTask extends AsyncTask {
    public final MainActivity activity;
    public ProgressDialog progressDialog;
    /**
     * Running totals across all categories, both starting at zero; both end callbacks hand them to
     * PremiumHelper.markFirstCleanCompleted.
     */
    public int deletedCount;
    public long freedBytes;

    public FileDeleteTask(MainActivity activity) {
        this.activity = activity;
        this.progressDialog = new ProgressDialog(activity);
        this.deletedCount = 0;
        this.freedBytes = 0L;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        // params[0] holds the selected list; each element is cast to CategoryInfo, so an element
        // of another type throws ClassCastException.
        ArrayList selectedFiles = ((ArrayList[]) params)[0];
        for (int i = 0; i < selectedFiles.size(); i++) {
            CategoryInfo category = (CategoryInfo) selectedFiles.get(i);
            // Deletion only happens on Android 11 (R) and newer with at least one persisted URI
            // permission; otherwise every category is skipped and the task ends with zero
            // deletions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                List<UriPermission> permissions = activity.getContentResolver().getPersistedUriPermissions();
                if (permissions.size() > 0) {
                    Uri treeUri = null;
                    // The loop keeps only the URI of the last permission in the list, so with
                    // several granted trees the last one is the root used below.
                    for (UriPermission permission : permissions) {
                        treeUri = permission.getUri();
                    }
                    List pathSegments = treeUri.getPathSegments();
                    String rootName = (String) pathSegments.get(1);
                    String[] routes = MainActivity.getRoutes(category.type);
                    ArrayList allowedRoutes = new ArrayList(Arrays.asList(routes));
                    // Type 9 also gets the Databases/children route when getRoutes lacks it. The
                    // copy into an ArrayList is needed because Arrays.asList returns a fixed-size
                    // list whose add would throw.
                    if (category.type == 9 && !allowedRoutes.contains("Databases/children")) {
                        allowedRoutes.add("Databases/children");
                    }
                    if (!allowedRoutes.isEmpty() && !TextUtils.isEmpty(rootName)) {
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                        String accountId = PremiumHelper.getActiveAccountId(prefs);
                        // Records are filtered by root, by the active account from the default
                        // preferences and by the allowed routes.
                        List files = activity.database.fileDao().getNonEmptyFiles(rootName, accountId, allowedRoutes);
                        if (!files.isEmpty()) {
                            // totalPaths is this category's count only, and deletedSinceLastUpdate
                            // starts at zero per category, so the dialog shows, for example, 3 of
                            // 40 for the current category.
                            long totalPaths = files.size();
                            long deletedSinceLastUpdate = 0;
                            for (Object fileRecord : files) {
                                // Cancellation is checked before each file, so Cancel stops
                                // between files; the check after this loop then skips the
                                // remaining categories.
                                if (isCancelled()) {
                                    break;
                                }
                                FileEntity file = (FileEntity) fileRecord;
                                // Records with a null name or a name starting with "." are never
                                // deleted.
                                if (file.name != null && !file.name.startsWith(".")) {
                                    if (category.type == 9 && file.name.startsWith("msgstore.db")) {
                                        // The message database is never deleted.
                                    } else {
                                        Uri uri = null;
                                        try {
                                            // If building the document URI fails, the stack trace
                                            // is printed, uri stays null and this file is passed
                                            // over without counting.
                                            uri = MediaScannerHelper.buildDocumentUri(activity, file.uri);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            if (uri != null) {
                                                // The database record is removed and the totals grow
                                                // only when the provider reports success; a false
                                                // result leaves the record and the totals unchanged.
                                                boolean isDeleted = DocumentsContract.deleteDocument(activity.getContentResolver(), uri);
                                                if (isDeleted) {
                                                    activity.database.fileDao().delete(file.uri);
                                                    deletedCount = deletedCount + 1;
                                                    freedBytes += file.size;
                                                    deletedSinceLastUpdate = deletedSinceLastUpdate + 1;
                                                    // Progress goes out as {total, done};
                                                    // onProgressUpdate swaps the order for display.
                                                    publishProgress(new Long[]{totalPaths, deletedSinceLastUpdate});
                                                }
                                            }
                                            continue;
                                        } catch (FileNotFoundException e) {
                                            // Exceptions from the delete or the record removal are
                                            // printed and the loop moves on to the next file.
                                            e.printStackTrace();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (isCancelled()) {
                break;
            }
        }
        return null;
    }

    @Override
    public final void onCancelled(Object result) {
        // Dismiss errors are swallowed, and the finally block clears the field in every case.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException iae) {
        } catch (Exception e) {
        } finally {
            progressDialog = null;
        }
        PremiumHelper.markFirstCleanCompleted(activity.getApplicationContext(), deletedCount, freedBytes);
        // The cancelled path still reports how many files were deleted before Cancel was pressed.
        MainActivity.showDeletedCount(activity, deletedCount);
        // The keep-screen-on window flag added in onPreExecute is cleared on both end
        // paths.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public final void onPostExecute(Object result) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException iae) {
        } catch (Exception e) {
        } finally {
            progressDialog = null;
        }
        PremiumHelper.markFirstCleanCompleted(activity.getApplicationContext(), deletedCount, freedBytes);
        // Clearing deleteTask and the busy flag before refresh lets the activity start another
        // run.
        activity.deleteTask = null;
        activity.setBusy(false);
        activity.refresh();
        // Android 11 and newer always rescan media; older versions recompute folder sizes only
        // when ensureStoragePermission returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            new MediaScanTask(activity).execute(new Void[0]);
        } else if (MediaScannerHelper.ensureStoragePermission(activity)) {
            new FolderSizeCalculator(activity).execute(new Void[0]);
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PremiumHelper.logOptionalEvent(activity, "cleanup_delete", null);

        boolean notPremium = !PremiumHelper.isPremium(activity);
        TrashConfirmation.showFilesSnackbar(activity, activity.findViewById(R.id.facebook_banner), notPremium);
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        activity.setBusy(true);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        progressDialog.setMessage(activity.getString(R.string.delete_working));
        // Back and outside taps cannot close the dialog, so the negative button is the only
        // way to cancel.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // The negative button's listener gets this task and code 3; what a click does is decided
        // in CancelClickListener.
        DialogInterface.OnClickListener dialogListener = new CancelClickListener(this, 3);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel_delete), dialogListener);
        progressDialog.show();
    }

    @Override
    public final void onProgressUpdate(Object[] values) {
        Long[] longValues = (Long[]) values;
        // Reorders the values to (done, total) for the delete_working_count format; for example
        // {40, 3} is formatted with 3 first and 40 second.
        Object[] args = new Object[]{longValues[1], longValues[0]};
        String localized = activity.getString(R.string.delete_working_count, args);
        progressDialog.setMessage(localized);
    }
}
