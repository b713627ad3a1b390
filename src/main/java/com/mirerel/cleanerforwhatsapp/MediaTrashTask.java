/*
 * Moves every file of one media category to the app's trash in the background while a blocking
 * progress dialog counts them. doInBackground first builds the item list: on Android 11 and later
 * it reads the Room index of the granted storage tree, and before that it scans the media folders
 * on disk. It then passes each item to MediaTrashManager.moveToTrash and collects the returned
 * entries. Normal completion and cancellation both pass the dialog and the collected entries to
 * MainActivity.onTrashTaskFinished and differ only in the cancelled flag.
 */
package com.mirerel.cleanerforwhatsapp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import androidx.preference.PreferenceManager;

import app.callbacks.CancelClickListener;
import app.query.FileEntity;
import app.query.FileEntry;
import app.query.FileRepository;
import com.mirerel.cleanerforwhatsapp.database.AppDatabase;
import com.mirerel.cleanerforwhatsapp.shared.FileListHolder;
import com.mirerel.cleanerforwhatsapp.shared.MediaScanner;
import com.mirerel.cleanerforwhatsapp.shared.MediaScannerHelper;
import com.mirerel.cleanerforwhatsapp.shared.MediaTrashManager;
import com.mirerel.cleanerforwhatsapp.shared.PremiumHelper;
import model.CategoryInfo;
import model.MediaItem2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class MediaTrashTask extends AsyncTask<Void, Long, FileListHolder> {
    /**
     * Used as the Context, as the source of the database, and as the target of the finishing call.
     */
    public final MainActivity activity;

    public final CategoryInfo category;

    public ProgressDialog progressDialog;

    /**
     * Number of items found for the category. It is set before any move starts and is the total
     * shown in progress messages.
     */
    public int itemCount;

    public MediaTrashTask(MainActivity activity, CategoryInfo category) {
        this.activity = activity;
        this.category = category;
    }

    @Override
    public final void onPreExecute() {
        // FLAG_KEEP_SCREEN_ON keeps the screen awake while files are being moved.
        this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ProgressDialog dialog = new ProgressDialog(this.activity);
        this.progressDialog = dialog;
        dialog.setMessage(this.activity.getString(R.string.loading_wait));
        // Back and outside touches cannot dismiss the dialog. The negative button and its
        // CancelClickListener are the only way out.
        this.progressDialog.setCancelable(false);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.activity.getString(R.string.button_cancel), new CancelClickListener(this, 4));
        this.progressDialog.show();
    }

    /** @noinspection unchecked*/
    @Override
    public final FileListHolder doInBackground(Void... unused) {
        int type = this.category.type;
        List items;
        // Category type 9 has no folder in either storage mode, so it always yields an empty list
        // and the task ends with no moves.
        if (type == 9) {
            items = Collections.emptyList();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Scoped storage: read the indexed files of the granted tree from the database.
            String treeUri = MediaScannerHelper.getGrantedFolderName(this.activity);
            // Without a granted tree there is nothing to query, and the run ends empty.
            if (TextUtils.isEmpty(treeUri)) {
                items = Collections.emptyList();
            } else {
                List<String> childPaths;
                // Each type maps to one or more child paths inside the granted tree. Types 2, 3,
                // 5, 6 and 12 get theirs from getFolderPaths, the other listed types use fixed
                // paths, and unknown types give an empty list.
                switch (type) {
                    case 1:
                        childPaths = Arrays.asList(new String[]{"Images/children", "Images/Private/children",
                                "Images/Sent/children", "Images/Sent/Private/children"});
                        break;
                    case 2:
                        childPaths = Arrays.asList(MediaScannerHelper.getFolderPaths(2, 3));
                        break;
                    case 3:
                        childPaths = Arrays.asList(MediaScannerHelper.getFolderPaths(3, 3));
                        break;
                    case 4:
                        childPaths = Collections.singletonList("Voice Notes/children");
                        break;
                    case 5:
                        childPaths = Arrays.asList(MediaScannerHelper.getFolderPaths(5, 3));
                        break;
                    case 6:
                        childPaths = Arrays.asList(MediaScannerHelper.getFolderPaths(6, 3));
                        break;
                    case 7:
                        childPaths = Collections.singletonList("WallPaper/children");
                        break;
                    case 8:
                        childPaths = Collections.singletonList("Profile Photos/children");
                        break;
                    case 10:
                        childPaths = Collections.singletonList("Stickers/children");
                        break;
                    case 11:
                        childPaths = Collections.singletonList("Statuses/children");
                        break;
                    case 12:
                        childPaths = Arrays.asList(MediaScannerHelper.getFolderPaths(12, 3));
                        break;
                    default:
                        childPaths = Collections.emptyList();
                        break;
                }
                if (childPaths.isEmpty()) {
                    items = Collections.emptyList();
                } else {
                    // Rows come back in the sort order stored in the default preferences.
                    List<FileEntity> entities = AppDatabase.getInstance(this.activity).fileRepository()
                            .findChildren(treeUri,
                                    PremiumHelper.getSortOrder(PreferenceManager.getDefaultSharedPreferences(this.activity)),
                                    childPaths);
                    ArrayList<MediaItem2> found = new ArrayList<>();
                    for (FileEntity entity : entities) {
                        String name = entity.name;
                        // Skip hidden and empty files.
                        if (name != null && !name.startsWith(".") && entity.size > 0L) {
                            // Rows whose document Uri cannot be built are skipped as well. In this
                            // mode an item's path holds the document Uri string, not a file path.
                            Uri uri = MediaScannerHelper.buildDocumentUri(this.activity, entity.uri);
                            if (uri == null) {
                                continue;
                            }
                            MediaItem2 item = new MediaItem2();
                            item.name = entity.name;
                            item.path = uri.toString();
                            item.size = entity.size;
                            item.lastModified = entity.lastModified;
                            item.selected = false;
                            item.mimeType = entity.mimeType;
                            found.add(item);
                        }
                    }
                    items = found;
                }
            }
        } else {
            // Legacy storage: scan the media folders on disk.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
            String basePath = MediaScannerHelper.resolveWhatsAppFolder(prefs);
            String prefix = MediaScannerHelper.resolveWhatsAppFolderName(prefs);
            // An empty base path means no base folder could be resolved, so nothing is scanned.
            if (TextUtils.isEmpty(basePath)) {
                items = Collections.emptyList();
            } else {
                ArrayList folders = new ArrayList<>();
                // Folder paths join the base path, "/Media/" and the prefix. For example, type 1
                // with base /b and prefix P gives /b/Media/P Images plus its Sent subfolder.
                // Wallpaper and statuses use fixed names without the prefix.
                switch (type) {
                    case 1:
                        folders.add(basePath + "/Media/" + prefix + " Images");
                        folders.add(util.ListTextHelpers.appendAll(new StringBuilder(), basePath, "/Media/", prefix,
                                " Images/Sent"));
                        break;
                    case 2:
                        folders.add(basePath + "/Media/" + prefix + " Video");
                        folders.add(util.ListTextHelpers.appendAll(new StringBuilder(), basePath, "/Media/", prefix,
                                " Video/Sent"));
                        break;
                    case 3:
                        folders.add(basePath + "/Media/" + prefix + " Audio");
                        folders.add(util.ListTextHelpers.appendAll(new StringBuilder(), basePath, "/Media/", prefix,
                                " Audio/Sent"));
                        break;
                    case 4:
                        folders.add(basePath + "/Media/" + prefix + " Voice Notes");
                        break;
                    case 5:
                        folders.add(basePath + "/Media/" + prefix + " Documents");
                        folders.add(util.ListTextHelpers.appendAll(new StringBuilder(), basePath, "/Media/", prefix,
                                " Documents/Sent"));
                        break;
                    case 6:
                        folders.add(basePath + "/Media/" + prefix + " Animated Gifs");
                        folders.add(util.ListTextHelpers.appendAll(new StringBuilder(), basePath, "/Media/", prefix,
                                " Animated Gifs/Sent"));
                        break;
                    case 7:
                        folders.add(basePath + "/Media/WallPaper");
                        break;
                    case 8:
                        folders.add(basePath + "/Media/" + prefix + " Profile Photos");
                        break;
                    case 10:
                        folders.add(basePath + "/Media/" + prefix + " Stickers");
                        break;
                    case 11:
                        folders.add(basePath + "/Media/.Statuses");
                        break;
                    case 12:
                        folders.add(basePath + "/Media/" + prefix + " Video Notes");
                        break;
                    default:
                        break;
                }
                ArrayList<MediaItem2> found = new ArrayList<>();
                for (Object folder : folders) {
                    String folderPath = (String) folder;
                    // Each folder is scanned, and so is its Private subfolder when one exists, all
                    // into the same list.
                    MediaScanner.collectByType(found, new File(folderPath), type);
                    File privateFolder = new File(folderPath, "Private");
                    if (privateFolder.exists()) {
                        MediaScanner.collectByType(found, privateFolder, type);
                    }
                }
                items = found;
            }
        }
        // itemCount is set even when the list is empty, so the total always matches what was
        // found.
        this.itemCount = items.size();
        // An empty or already cancelled run returns an empty holder without touching the trash.
        if (items.isEmpty() || isCancelled()) return new FileListHolder(Collections.emptyList());

        FileRepository repository = this.activity.database.fileRepository();
        // One stopSignal object is shared by the loop check and every moveToTrash call.
        androidx.media3.common.o_2 stopSignal = new androidx.media3.common.o_2(this, 19);
        ArrayList<FileEntry> result = new ArrayList<>();
        int i = 0;
        // The loop stops as soon as isOperationCancelled reports true for stopSignal, and items
        // after that point are not moved here.
        while (i < items.size() && !MediaTrashManager.isOperationCancelled(stopSignal)) {
            MediaItem2 item = (MediaItem2) items.get(i);
            // A RuntimeException on one item is logged and the loop continues. That item, like any
            // item for which moveToTrash returns null, is missing from the result.
            try {
                FileEntry entry = MediaTrashManager.moveToTrash(this.activity, repository, item, false, stopSignal);
                if (entry != null) {
                    result.add(entry);
                }
            } catch (RuntimeException e) {
                Log.w("MediaTrashManager", "moveItemsToTrash failed for " + item.path, e);
            }
            i++;
            // Progress counts items tried, not only items moved. For example, after the third of
            // 40 items the dialog reads 3 of 40.
            if (!isCancelled()) {
                publishProgress((long) i);
            }
        }

        return new FileListHolder(result);
    }

    @Override
    public final void onProgressUpdate(Long... progress) {
        ProgressDialog dialog = this.progressDialog;
        // The null check covers updates that arrive after the dialog reference has been cleared.
        if (dialog != null && progress.length >= 1)
            dialog.setMessage(this.activity.getString(R.string.progress_processed_files, progress[0], (long) this.itemCount));
    }

    @Override
    public final void onPostExecute(FileListHolder result) {
        // The false flag marks a completed run, and the holder carries the entries actually
        // trashed.
        MainActivity.onTrashTaskFinished(this.activity, this.category.name, this.progressDialog, result, false);
        this.progressDialog = null;
    }

    @Override
    public final void onCancelled(FileListHolder result) {
        // On cancellation the holder still carries the entries moved before the stop, and the flag
        // is true.
        MainActivity.onTrashTaskFinished(this.activity, this.category.name, this.progressDialog, result, true);
        this.progressDialog = null;
    }
}
