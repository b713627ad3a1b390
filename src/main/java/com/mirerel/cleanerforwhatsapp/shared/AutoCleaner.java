/*
 * Runs one automatic cleanup pass for a WhatsApp account and reports what it freed. runAutoClean
 * loads the database and default preferences into shared fields, then takes one of two paths. The
 * media-type path starts a worker thread for the selected types. The storage-limit path first
 * totals the size of the selected types, from the file system before Android 11 and from the file
 * index from Android 11 on, and starts a worker only when that total exceeds the configured limit.
 * Each worker receives this instance and is joined before its fileCount and totalSize are read. A
 * notification is posted when bytes were freed and notifications are enabled.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import app.query.FileEntry;
import app.query.FileRepository;
import app.result.StorageResult;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mirerel.cleanerforwhatsapp.R;
import com.mirerel.cleanerforwhatsapp.IndexedFileFilter;
import com.mirerel.cleanerforwhatsapp.MediaScanListener;
import com.mirerel.cleanerforwhatsapp.SplashscreenActivity;
import com.mirerel.cleanerforwhatsapp.database.AppDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Dispatches the configured auto-clean strategy based on {@code clean_method}.
 *
 * <p>Two strategies exist:
 *
 * <ul>
 *   <li>{@code 1} — clean by selected media types
 *   <li>any other value — clean by storage limit
 * </ul>
 *
 * <p>This class orchestrates the cleaning flow.
 */
public final class AutoCleaner {

    public static AutoCleaner instance = null;
    /**
     * Must be set by the caller before runAutoClean, because the database, preferences, media
     * scans and notification are all obtained through it.
     */
    public Context context;
    /**
     * Both are assigned by runAutoClean, so getMediaPaths and the storage-limit methods depend on
     * that call having run first.
     */
    public AppDatabase database;
    public SharedPreferences prefs;

    /**
     * accountId is only forwarded to the Android 11+ worker and size lookups; the legacy paths
     * never receive it. Any exception inside the try, such as a non-numeric media type entry, is
     * printed and swallowed, and the analytics event is still logged with whatever counts were
     * reached, zero if the failure came before a worker finished.
     */
    public void runAutoClean(String accountId) {

        database =  AppDatabase.getInstance(context);

        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String autoCleanMethod = prefs.getString("clean_method", "1");
        boolean notificationEnabled = prefs.getBoolean("notification", true);

        int totalDeleted = 0;
        long totalFreed = 0;
        // The label becomes "storage_limit" only for "2", while the branch below sends every value
        // other than "1" down the storage-limit path.
        String autoCleanType = "interval";
        if ("2".equals(autoCleanMethod)) {
            autoCleanType = "storage_limit";
        }

        try {
            if (autoCleanMethod.equals("1")) {
                // A missing set yields an empty list, and an empty list skips cleaning, so only
                // the zero-count analytics event is logged.
                Set<String> mediaTypes = prefs.getStringSet("media_type", null);
                ArrayList<Integer> mediaTypesList = new ArrayList<>();
                if(mediaTypes != null){
                    for (String mediaType : mediaTypes) {
                        mediaTypesList.add(Integer.parseInt(mediaType));
                    }
                }

                if (mediaTypesList.size() > 0) {
                    Thread autoCleanup;
                    // From Android 11 (R) the scoped-storage worker is used and given the account
                    // id; older versions use the legacy worker without it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        autoCleanup = new ScopedStorageCleaner(this, mediaTypesList,accountId);
                    } else {
                        autoCleanup = new LegacyStorageCleaner(this, mediaTypesList);
                    }
                    autoCleanup.start();
                    // join blocks until the worker finishes, which makes this call synchronous and
                    // makes the worker's fileCount and totalSize writes visible to this thread.
                    autoCleanup.join();

                    // The casts must match the class chosen above, so both SDK checks have to use
                    // the same condition.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        totalFreed = ((ScopedStorageCleaner) autoCleanup).totalSize;
                        totalDeleted = ((ScopedStorageCleaner) autoCleanup).fileCount;
                    } else {
                        totalFreed = ((LegacyStorageCleaner) autoCleanup).totalSize;
                        totalDeleted = ((LegacyStorageCleaner) autoCleanup).fileCount;
                    }

                    // A run that deleted files totalling zero bytes posts no notification.
                    if (totalFreed > 0 && notificationEnabled) {
                        showCleanNotification(totalDeleted, totalFreed);
                    }
                }
            } else {
                StorageResult storageResult;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Each storage-limit variant posts its own notification, so none is posted
                    // here.
                    storageResult = cleanByStorageLimitAt(accountId, notificationEnabled);
                } else {
                    storageResult = cleanByStorageLimit(notificationEnabled);
                }
                totalDeleted = storageResult.fileCount;
                totalFreed = storageResult.totalSize;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Analytics: log auto-clean execution summary
        PremiumHelper.logEvent(context, "auto_clean_executed",
            new AutoCleanEvent(totalDeleted, totalFreed, autoCleanType));
    }

    /**
     * The fixed id 17 makes each new notification replace the previous one. It is also the
     * PendingIntent request code, so FLAG_UPDATE_CURRENT rewrites the extras of the earlier intent
     * instead of creating another one.
     */
    public void showCleanNotification(int totalDeleted, long totalFreed) {

        int notificationId = 17;
        String channelId = "notifAutoClean";
        String notificationChannel = "Auto Clean Notification";
        NotificationCompat.Builder mBuilder;

        Context appContext = context;
        NotificationChannel notifChannel;

        // On Android 13 and later, a missing notification permission returns here, which also
        // skips the analytics calls at the end of the method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (appContext.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android 8. Creating one with an id that already
        // exists does not add a second channel, so repeating this on every run is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            notifChannel = new NotificationChannel(channelId, notificationChannel, importance);
            if (null != notificationManager) {
                notificationManager.createNotificationChannel(notifChannel);
            }
        }

        mBuilder = new NotificationCompat.Builder(appContext, channelId)
                .setSmallIcon(R.drawable.excl3)
                .setContentTitle(appContext.getString(R.string.app_name))
                .setContentText(StorageHelper.formatSize(totalFreed, " ") + " " + appContext.getString(R.string.notif_clean))
                .setAutoCancel(true);

        // The back stack starts at the splash screen, which receives the deleted-file count in its
        // extras.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(appContext);
            Intent resultIntent = new Intent(appContext, SplashscreenActivity.class);
            resultIntent.putExtra("notification_type", "auto_clean");
            resultIntent.putExtra("files_deleted", totalDeleted);
            stackBuilder.addNextIntent(resultIntent);

        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
                notificationId,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        mBuilder.setContentIntent(resultPendingIntent);

        if (null != notificationManager) {
            notificationManager.notify(notificationId, mBuilder.build());
        }

        // Analytics: notification shown
        if (totalDeleted > 0) {
            // Only logged when a file count was reported, whereas recordAction and the Firebase
            // event below fire for every notification that reaches this point.
            PremiumHelper.logEvent(appContext, "auto_clean_notification_shown",
                new CleanStats(totalDeleted, totalFreed));
        }
        PremiumHelper.recordAction(appContext, "auto_clean");

        // Analytics: auto clean executed
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(appContext);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AutoClean executed");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Children are deleted depth-first because File.delete fails on a non-empty directory. If a
     * directory cannot be listed, requireNonNull throws a NullPointerException outside the try.
     * That exception reaches the caller, and the directory itself is neither deleted nor scanned.
     */
    public void deleteRecursively(File deletePath) {

        if (deletePath.isDirectory()) {
            for (File child : Objects.requireNonNull(deletePath.listFiles())) {
                deleteRecursively(child);
            }
        }

        try {
            // delete reports failure by returning false, which is ignored here, so a file that
            // could not be removed is still scanned.
            deletePath.delete();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The scan runs whether or not the delete succeeded, so the media store can update its
            // record for this path.
            MediaScannerConnection
                    .scanFile(context, new String[]{ deletePath.toString() } , null, new MediaScanListener(1));
        }
    }

    /** Sums the sizes of the indexed files of a media type, skipping hidden ones */
    public long sizeForMediaType(int mediaType, String accountId) {

        // Example: entries of 100 and -1 bytes plus a ".nomedia" entry of 50 give 100. Null names,
        // dot names and non-positive sizes are all skipped.
        long totalSize = 0L;
        List<FileEntry> entries = getMediaPaths(mediaType, accountId);
        for(FileEntry entry : entries ){
            if(entry.name == null || entry.name.startsWith(".") ){
                continue;
            }
            if(entry.size > 0){
                totalSize += entry.size;
            }
        }

        return totalSize;
    }

    /**
     * Maps a media code to one or more index path keys and concatenates the account's entries for
     * each key, in list order. Codes 1 to 7 name single folders, except code 5, which covers three
     * GIF folders. Codes 10, 20 and 30 cover a whole media folder plus its Private subfolder. An
     * unknown code, or a null or empty account id, returns an empty list without touching the
     * database.
     */
    public List<FileEntry> getMediaPaths(int mediaType, String accountId) {

        List<String> whatsApp;
        switch (mediaType) {
            case 1: // Whatsapp images (Sent)
                whatsApp =  Collections.singletonList("Images/Sent/children");
                break;
            case 2: // Whatsapp video (Sent)
                whatsApp =  Collections.singletonList("Video/Sent/children");
                break;
            case 3: // Whatsapp audio (Sent)
                whatsApp =  Collections.singletonList("Audio/Sent/children");
                break;
            case 4: // Whatsapp voice notes
                whatsApp =  Collections.singletonList("Voice Notes/children");
                break;
            case 5: // Whatsapp GIF (+private & sent))
                whatsApp =  Arrays.asList("Animated Gifs/children", "Animated Gifs/Private/children", "Animated Gifs/Sent/children" );
                break;
            case 6: // Whatsapp stickers
                whatsApp =  Collections.singletonList("Stickers/children");
                break;
            case 7: // Whatsapp DB
                whatsApp =  Collections.singletonList("Databases/children");
                break;
            case 10: // All whatsapp image
                whatsApp =  Arrays.asList("Images/children","Images/Private/children");
                break;
            case 20: // All whatsapp video
                whatsApp =  Arrays.asList("Video/children", "Video/Private/children");
                break;
            case 30: // All whatsapp audio
                whatsApp =  Arrays.asList("Audio/children", "Audio/Private/children");
                break;
            default:
                whatsApp = Collections.emptyList();
                break;
        }

        if(whatsApp.isEmpty() || accountId == null || accountId.isEmpty() ){
            return Collections.emptyList();
        }

        // Requires database, which runAutoClean sets. An entry returned under more than one key
        // appears more than once in the result.
        FileRepository fileRepository =  database.fileRepository();
        List<FileEntry> sum = new ArrayList<>();
        for(String dbPath : whatsApp){
            List<FileEntry> query = (List<FileEntry>) fileRepository.getFilesByAccount(dbPath, accountId);
            sum.addAll(query);
        }

        return sum;
    }

    /**
     * STRATEGY 2 STORAGE LIMIT
     */
    public StorageResult cleanByStorageLimit(boolean notificationEnabled) {
        // Legacy path: measures the selected types on disk under the resolved WhatsApp folder. It
        // runs MediaTypeCleaner only when the total strictly exceeds the limit; otherwise the
        // result is returned as constructed.
        int totalDeleted = 0;
        long totalFreed = 0;
        StorageResult storageResult = new StorageResult();
        MediaTypeCleaner cleaner;
        long storageSize;

        String baseFolder = StorageHelper.resolveWhatsAppFolder(prefs);
        String baseFolderName = StorageHelper.resolveWhatsAppFolderName(prefs);

        try {

            String storageLimit = prefs.getString("storage_limit", "50");
            storageSize = 0;
            // The limit preference is in MiB, cut to its first six characters, with 50 as the
            // default when empty. Example: "50" gives 50 × 1024 × 1024 = 52,428,800 bytes, and
            // "1234567" is cut to "123456".
            if (storageLimit.length() > 6) {
                storageLimit = storageLimit.substring(0, 6);
            }
            if (storageLimit.equals("")) {
                storageLimit = "50";
            }

            // A value that does not parse ends in the NumberFormatException handler, and the
            // method then returns the unfilled result without cleaning.
            long storageLimitFormatted = Long.parseLong(storageLimit.trim());
            // 1024 * 1024 is computed as an int and widened by the long multiply, so a six-digit
            // limit cannot overflow.
            long storageLimitSize = 1024 * 1024 * storageLimitFormatted;
            Set<String> mediaType = prefs.getStringSet("media_type_storage", null);
            List<Integer> mediaTypesList = new ArrayList<>();

            if (mediaType != null) {
                for (Iterator<String> iterator = mediaType.iterator(); iterator.hasNext(); ) {
                    String field = iterator.next();
                    // Every parsed code is handed to the cleaner, but only codes listed in the
                    // switch add to the measured size.
                    mediaTypesList.add(Integer.parseInt(field));
                    switch (field) {
                        case "10":
                            storageSize += folderSize(new File(baseFolder + "/Media/" + baseFolderName + " Images"));
                            storageSize += folderSize(new File(baseFolder + "/Media/" + baseFolderName + " Images/Private"));
                            break;
                        case "20":
                            storageSize += folderSize(new File(baseFolder + "/Media/" + baseFolderName + " Video"));
                            storageSize += folderSize(new File(baseFolder + "/Media/" + baseFolderName + " Video/Private"));
                            break;
                        case "30":
                            storageSize += folderSize(new File(baseFolder + "/Media/" + baseFolderName + " Audio"));
                            storageSize += folderSize(new File(baseFolder + "/Media/" + baseFolderName + " Audio/Private"));
                            break;
                        case "1":
                            storageSize += folderSize(new File(baseFolder + "/Media/" + baseFolderName + " Images/Sent"));
                            break;
                        case "2":
                            storageSize += folderSize(new File(baseFolder + "/Media/" + baseFolderName + " Video/Sent"));
                            break;
                        case "3":
                            storageSize += folderSize(new File(baseFolder + "/Media/" + baseFolderName + " Audio/Sent"));
                            break;
                        case "4":
                            // Only visible subdirectories of Voice Notes are measured; files lying
                            // directly inside it are not counted.
                            File[] voiceNoteFolders = new File(baseFolder + "/Media/" + baseFolderName + " Voice Notes").listFiles();
                            if (voiceNoteFolders != null && voiceNoteFolders.length > 0) {
                                for (File file : voiceNoteFolders) {
                                    if (file.isDirectory()) {
                                        if (!file.isHidden()) {
                                            long fileSize = folderSize(file);
                                            storageSize += fileSize;
                                        }
                                    }
                                }
                            }
                            break;
                        case "5":
                            storageSize += folderSize(new File(baseFolder + "/Media/" + baseFolderName + " Animated Gifs/Sent"));
                            storageSize += folderSize(new File(baseFolder + "/Media/" + baseFolderName + " Animated Gifs"));
                            storageSize += folderSize(new File(baseFolder + "/Media/" + baseFolderName + " Animated Gifs/Private"));
                            break;
                        case "6":
                            storageSize += folderSize(new File(baseFolder + "/Media/" + baseFolderName + " Stickers"));
                            break;
                        case "7":
                            storageSize += folderSize(new File(baseFolder + "/Databases"));
                            break;
                    }
                }
            }

            // Example: codes 1 and 7 measuring 40 MiB and 15 MiB make 55 MiB, which exceeds a 50
            // MiB limit, so the cleaner runs. A total of exactly 50 MiB would not trigger it.
            if (mediaTypesList.size() > 0 && storageSize > storageLimitSize) {
                cleaner = new MediaTypeCleaner(this, mediaTypesList);

                cleaner.start();
                // Blocks until the cleaner finishes, so its counters are final when they are
                // copied into the result.
                cleaner.join();

                totalDeleted = cleaner.fileCount;
                totalFreed = cleaner.totalSize;
                storageResult.totalSize = totalFreed;
                storageResult.fileCount = totalDeleted;

                if (totalFreed > 0 && notificationEnabled) {
                    showCleanNotification(totalDeleted, totalFreed);
                }
            }
        } catch (NumberFormatException numberFormatException) {
            numberFormatException.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return storageResult;
    }

    /**
     * Android 11+ counterpart of cleanByStorageLimit. It uses the same limit parsing and strict
     * threshold, but sizes come from the file index through sizeForMediaType for accountId, and
     * DatabaseFileFilter does the cleaning. With a null or empty accountId every size is 0, so a
     * limit of zero or more is never exceeded.
     */
    public StorageResult cleanByStorageLimitAt(String accountId, boolean notificationEnabled) {

        int totalDeleted = 0;
        long totalFreed = 0;
        StorageResult storageResult = new StorageResult();
        DatabaseFileFilter scopedStorageCleaner;
        long storageSize;

        try {

            String storageLimit = prefs.getString("storage_limit", "50");
            storageSize = 0;
            if (storageLimit.length() > 6) {
                storageLimit = storageLimit.substring(0, 6);
            }
            if (storageLimit.equals("")) {
                storageLimit = "50";
            }

            long storageLimitFormatted = Long.parseLong(storageLimit.trim());
            long storageLimitSize = 1024 * 1024 * storageLimitFormatted;
            Set<String> mediaType = prefs.getStringSet("media_type_storage", null);
            List<Integer> mediaTypesList = new ArrayList<>();

            if (mediaType != null) {
                for (Iterator<String> iterator = mediaType.iterator(); iterator.hasNext(); ) {
                    String field = iterator.next();
                    mediaTypesList.add(Integer.parseInt(field));
                    switch (field) {
                        case "10":
                            storageSize += sizeForMediaType(10, accountId);
                            break;
                        case "20":
                            storageSize += sizeForMediaType(20, accountId);
                            break;
                        case "30":
                            storageSize += sizeForMediaType(30, accountId);
                            break;
                        case "1":
                            storageSize += sizeForMediaType(1, accountId);
                            break;
                        case "2":
                            storageSize += sizeForMediaType(2, accountId);
                            break;
                        case "3":
                            storageSize += sizeForMediaType(3,accountId);
                            break;
                        case "4":
                            storageSize += sizeForMediaType(4,accountId);
                            break;
                        case "5":
                            storageSize += sizeForMediaType(5,accountId);
                            break;
                        case "6":
                            storageSize += sizeForMediaType(6,accountId);
                            break;
                        case "7":
                            storageSize += sizeForMediaType(7,accountId);
                            break;
                    }
                }
            }

            if (mediaTypesList.size() > 0 && storageSize > storageLimitSize) {
                scopedStorageCleaner = new DatabaseFileFilter(this,mediaTypesList, accountId);
                scopedStorageCleaner.start();
                scopedStorageCleaner.join();

                totalDeleted = scopedStorageCleaner.fileCount;
                totalFreed = scopedStorageCleaner.totalSize;
                storageResult.totalSize = totalFreed;
                storageResult.fileCount = totalDeleted;

                if (totalFreed > 0 && notificationEnabled) {
                    showCleanNotification(totalDeleted, totalFreed);
                }
            }
        } catch (NumberFormatException numberFormatException) {
            numberFormatException.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return storageResult;
    }

    /**
     * Counts regular files under a path recursively, without counting directories. A plain file
     * gives 1, and a missing path or an unlistable directory gives 0. Example: a folder holding
     * a.jpg plus sub/b.jpg and sub/c.jpg gives 3.
     */
    public static int countFiles(File file) {
        int count = 0;
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File value : files) {
                    if (value.isDirectory()) {
                        count+= countFiles(value);
                    } else {
                        count++;
                    }
                }
            }
        } else if (file.isFile()) {
            return 1;
        }
        return count;
    }

    /** Calculate total folder size by root folder path */
    public static long folderSize(File root) {
        long folderSize = 0;

        // Only entries accepted by IndexedFileFilter(11) are counted. If root is a plain file or
        // cannot be listed, listFiles returns null and the result is 0, not the file's length.
        File[] files = root.listFiles(new IndexedFileFilter(11));
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isFile()) {
                    folderSize += file.length();
                } else {
                    // Any entry that is not a regular file is recursed into; for a non-directory
                    // that recursion returns 0.
                    folderSize += folderSize(file);
                }
            }
        }

        return folderSize;
    }

}
