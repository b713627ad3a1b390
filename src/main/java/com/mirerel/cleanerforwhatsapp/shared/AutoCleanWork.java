/*
 * Background job that deletes old or excess media files from a configured folder tree and reports
 * how many bytes it freed through a notification. The scheduler calls doWork, which on the first
 * run only records that a run has happened and on later runs calls runCleanup. runCleanup reads
 * the preferences and picks one of two modes: age-based deletion ("clean_method" = "1") or
 * storage-limit deletion. Each mode runs a local Thread subclass that walks the folders for the
 * selected media types, adds up sizes, and removes entries with deleteRecursively. The worker
 * joins that thread, then reads its byte total.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.mirerel.cleanerforwhatsapp.MainActivity;
import com.mirerel.cleanerforwhatsapp.R;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The worker holds no state between runs; each run reads its settings fresh from the default
 * SharedPreferences.
 */
public class AutoCleanWork extends Worker {
    /**
     * Assigned at the start of runCleanup and read by the field initializers of the local thread
     * classes, so it must be set before either thread is constructed.
     */
    private SharedPreferences preferences ;

    public AutoCleanWork(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * Posts a single notification showing the formatted byte count; tapping it opens MainActivity
     * through a back stack built by TaskStackBuilder.
     */
    private void showCleanNotification(long size){
        Context mContext = getApplicationContext();
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(mContext.NOTIFICATION_SERVICE);
        String NOTIFICATION_CHANNEL_ID = "notifAutoClean";

        // Notification channels exist only from Android O onward; creating a channel again with
        // the same ID does not add a duplicate, so doing this on every call is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Auto Clean Notification", NotificationManager.IMPORTANCE_HIGH);

            if(notificationManager!=null)notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext, NOTIFICATION_CHANNEL_ID);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationBuilder.setContentTitle(mContext.getString(R.string.app_name));
        // For example, a size of 2048 is formatted by StorageUtils.formatSize and then followed by
        // the localized notif_clean text.
        notificationBuilder.setContentText(StorageUtils.formatSize(size)+" "+mContext.getString(R.string.notif_clean));

        Intent resultIntent = new Intent(mContext, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent slot on each run
        // and refreshes its extras.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(resultPendingIntent);

        // The fixed ID 17 means a later cleanup notification replaces the earlier one rather than
        // stacking.
        if(notificationManager!=null)notificationManager.notify(17, notificationBuilder.build());
    }
    /**
     * Depth-first removal: children are handled before their parent because File.delete does not
     * remove a directory that still has entries.
     */
    private void deleteRecursively(File parentFile){
        // listFiles returns null when the directory cannot be read, so the null check skips
        // recursion and goes straight to deleting the directory itself.
        if(parentFile.isDirectory()){
            File[] children = parentFile.listFiles();
            if(children != null)for(File file : children)
                deleteRecursively(file);
        }
        // Any exception from delete is logged and the method carries on, so one failing entry does
        // not stop the caller's loop.
        try {
            parentFile.delete();
        }catch (Exception e){
            Log.v("kml_error",e.getMessage());
        }finally {

            // Runs in finally, so each path is rescanned whether or not deletion succeeded; this
            // lets the system media index drop or refresh its entry. The callback only logs.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{parentFile.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.v("kml_ExternalStorage", "Scanned " + path + ":");
                            Log.v("kml_ExternalStorage", "-> uri=" + uri);
                        }
                    }
            );

        }
    }
    /**
     * Chooses a mode from the "clean_method" preference and returns without doing anything when no
     * media type is selected. The deletion itself runs on a separate thread, but this method
     * blocks until it finishes.
     */
    private void runCleanup(Context context){
        Log.v("kml_work","Background task executed");
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Any value other than "1", including an unset key returning the default "1" path only
        // when absent, selects the storage-limit branch below.
        String method = preferences.getString("clean_method","1");
        boolean notif = preferences.getBoolean("notification",true);
        if(method.equals("1")){
            Set<String> mediaTypeSelected = preferences.getStringSet("media_type", null);
            ArrayList<Integer> mediaType= new ArrayList<>();
            if(mediaTypeSelected!=null) {
                Iterator it = mediaTypeSelected.iterator();
                while (it.hasNext()) {
                    String s = (String) it.next();
                    Log.v("kml_task_service", "media type:" + s);
                    // Set entries are numeric codes such as "1" or "10"; a non-numeric entry
                    // throws NumberFormatException here, which is outside the try block below.
                    mediaType.add(Integer.parseInt(s));
                }
            }
            // An empty or missing selection means nothing to clean, so no thread is started and no
            // notification is shown.
            if(mediaType.size()<=0)return;
            try {
                // Local class so it can read the outer preferences field; its fields are filled
                // when it is constructed, on the calling thread.
                class AgeCleanThread extends Thread{
                    /**
                     * Interval codes map to cutoffs in the run loop; "3" and any unknown code fall
                     * through to the 30-day default.
                     */
                    String interval = preferences.getString("interval","3");
                    String wpFolder = preferences.getString("wp_folder",StorageUtils.getDefaultWaFolder());
                    String wpFolderName = preferences.getString("wp_folder_name",StorageUtils.getDefaultWaFolderName());
                    ArrayList<Integer>mediaTypeTmp;
                    long deletedSize = 0;
                    /**
                     * Takes the list of parsed type codes; the same list object is shared with the
                     * caller, which does not modify it afterwards.
                     */
                    AgeCleanThread(ArrayList<Integer>mediaTypeTmp){
                        this.mediaTypeTmp = mediaTypeTmp;
                    }
                    public long getDeletedBytes() {
                        return deletedSize;
                    }

                    @Override
                    public void run() {
                        // For each selected type, first builds the folder paths for it, then
                        // filters and deletes within each path in turn.
                        for(int i=0;i<mediaTypeTmp.size();i++) {
                            int type = mediaTypeTmp.get(i);
                            File folderCible;
                            ArrayList<String>folders = new ArrayList<>();
                            Log.v("kml_task","type: "+type);
                            // Single-digit codes (1, 2, 3) cover only the Sent subfolder; the tens
                            // codes (10, 20, 30) cover the main folder plus Private. Type 5 covers
                            // all three Animated Gifs folders in one code.
                            if(type==1) {
                                folders.add(wpFolder + "/Media/" + wpFolderName + " Images/Sent");
                            }else if(type==10){
                                folders.add(wpFolder + "/Media/" + wpFolderName + " Images");
                                folders.add(wpFolder + "/Media/" + wpFolderName + " Images/Private");
                            }else if(type==2) {
                                folders.add(wpFolder + "/Media/" + wpFolderName + " Video/Sent");
                            }else if(type==20){
                                folders.add(wpFolder + "/Media/" + wpFolderName + " Video");
                                folders.add(wpFolder + "/Media/" + wpFolderName + " Video/Private");
                            }else if(type==3) {
                                folders.add(wpFolder + "/Media/" + wpFolderName + " Audio/Sent");
                            }else if(type==30){
                                folders.add(wpFolder + "/Media/" + wpFolderName + " Audio");
                                folders.add(wpFolder + "/Media/" + wpFolderName + " Audio/Private");
                            }else if(type==4){
                                folders.add(wpFolder + "/Media/" + wpFolderName + " Voice Notes");
                            }else if(type==5){
                                folders.add(wpFolder + "/Media/" + wpFolderName + " Animated Gifs/Sent");
                                folders.add(wpFolder + "/Media/" + wpFolderName + " Animated Gifs");
                                folders.add(wpFolder + "/Media/" + wpFolderName + " Animated Gifs/Private");
                            }else if(type==6){
                                folders.add(wpFolder + "/Media/" + wpFolderName + " Stickers");
                            }else if(type==7){
                                // Type 7 points at the Databases folder directly under wp_folder
                                // rather than under Media.
                                folders.add(wpFolder + "/Databases" );
                            }
                            Log.v("kml_task","path size: "+folders.size());
                            for(int j = 0;j<folders.size();j++) {
                                folderCible = new File(folders.get(j));
                                FileFilter pathnameFilter = new FileFilter() {
                                    // Accepted suffixes for ordinary media folders; matching is
                                    // exact and case-sensitive, so "JPG" is not accepted.
                                    private final List<String> extension = Arrays.asList( "jpeg","jpg","png","bmp","gif","3gp","mp4","mkv","aac","m4a","amr","mp3","opus","3gp","doc","docx","txt","ppt","xls","xlsx","pdf","pptx","webp");
                                    @Override
                                    public boolean accept( File file ) {
                                        String name = file.getPath();
                                        // Takes the text after the last dot of the whole path; a
                                        // path with no dot gives lastIndexOf -1, so the substring
                                        // is the full path, which matches no entry.
                                        String ext = name.substring( name.lastIndexOf(".") + 1);
                                        return extension.contains( ext );
                                    }
                                };
                                // Used only for type 7: lists every entry except the one named
                                // msgstore.db.crypt12, which is never deleted here.
                                FilenameFilter filterDatabase = new FilenameFilter() {
                                    @Override
                                    public boolean accept(File file, String s) {
                                        return !s.equals("msgstore.db.crypt12");
                                    }
                                };
                                File[] listFiles;
                                // Voice Notes (4) lists every entry unfiltered, Databases (7) uses
                                // the name filter, and all other types use the extension filter.
                                if(type==4||type==7){
                                    if(type==7){
                                        listFiles = folderCible.listFiles(filterDatabase);
                                    }else{
                                        listFiles = folderCible.listFiles();
                                    }
                                }else{
                                    listFiles =folderCible.listFiles(pathnameFilter);
                                }
                                if (listFiles != null && listFiles.length > 0) {
                                    for (File file : listFiles) {
                                        long zeroTime;
                                        // The cutoff is now minus a fixed span in milliseconds:
                                        // "1" is 86400000 (1 day), "2" is 604800000 (7 days), "4"
                                        // is 90 days, "5" is 180 days, "6" is 365 days, and
                                        // otherwise 2592000000 (30 days).
                                        if (interval.equals("1")) {
                                            zeroTime = System.currentTimeMillis()-86400000L;
                                        } else if (interval.equals("2")) {
                                            zeroTime = System.currentTimeMillis()-604800000L;
                                        } else if (interval.equals("4")) {
                                            zeroTime = System.currentTimeMillis()-7776000000L;
                                        } else if (interval.equals("5")) {
                                            zeroTime = System.currentTimeMillis()-15552000000L;
                                        } else if (interval.equals("6")) {
                                            zeroTime = System.currentTimeMillis()-31536000000L;
                                        } else {
                                            zeroTime = System.currentTimeMillis()-2592000000L;
                                        }
                                        Log.v("kml_task",file.lastModified()+"<"+zeroTime);
                                        // Only entries last modified before the cutoff are
                                        // removed; for example with interval "2", a file touched
                                        // eight days ago is deleted and one touched six days ago
                                        // is kept.
                                        if (file.lastModified() < zeroTime) {
                                            // For Voice Notes only non-hidden subdirectories add
                                            // to the freed total, via calculateSize; any other old
                                            // entry there is still deleted but not counted.
                                            if(type==4){
                                                if(file.isDirectory()&&!file.isHidden())deletedSize += calculateSize(file);
                                            }else {
                                                deletedSize += file.length();
                                            }
                                            Log.v("kml_task","to be deleted");
                                            // Every entry that passed the age check is deleted
                                            // here, including whole subdirectories.
                                            deleteRecursively(file);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // start followed by join makes the run block until the thread ends, and join also
                // makes the thread's final deletedSize visible when read just after.
                AgeCleanThread cleanThread = new AgeCleanThread(mediaType);
                cleanThread.start();
                cleanThread.join();
                long cleanSize = cleanThread.getDeletedBytes();

                Log.v("kml_clean",cleanSize+"-->"+notif);
                // A notification appears only when something was freed and the "notification"
                // preference, which defaults to true, is on.
                if(cleanSize>0&&notif){
                    Log.v("kml_notif","00");
                    showCleanNotification(cleanSize);
                }
            }catch(Exception e){
                Log.v("kml_error",e.getMessage());
            }
        }else{
            // Storage-limit mode: sums the current size of the selected folders and deletes only
            // when that total exceeds the limit.
            String wpFolder = preferences.getString("wp_folder",StorageUtils.getDefaultWaFolder());
            String wpFolderName = preferences.getString("wp_folder_name",StorageUtils.getDefaultWaFolderName());;
            // A value that is not a whole number after trimming throws NumberFormatException here,
            // outside any try block.
            long sizeLimitGo = Long.parseLong(preferences.getString("storage_limit","100").trim());
            // The stored number is multiplied by 1024 twice; the default "100" gives 104857600
            // bytes.
            long sizeLimitBytes = sizeLimitGo*1024L*1024L;
            long dataDirectorySize = 0;
            File dataFolderSize;
            // Uses its own selection key, separate from "media_type" in age mode.
            Set<String> mediaTypeStorageSelected = preferences.getStringSet("media_type_storage", null);
            ArrayList<Integer>mediaType= new ArrayList<>();
            if(mediaTypeStorageSelected!=null) {
                Iterator it = mediaTypeStorageSelected.iterator();
                while (it.hasNext()) {
                    String s = (String) it.next();
                    // Each code is added to the deletion list before the size branches, so a code
                    // this loop does not measure is still cleaned later.
                    mediaType.add(Integer.parseInt(s));
                    if(s.equals("1")){
                        dataFolderSize = new File(wpFolder + "/Media/" + wpFolderName + " Images/Sent");
                    }else if(s.equals("10")) {
                        // For "10", the main Images folder is summed here and the Private folder
                        // is assigned for the shared addition below; "20", "30" and "5" follow the
                        // same pattern.
                        dataDirectorySize += calculateSize(new File(wpFolder + "/Media/" + wpFolderName + " Images"));
                        dataFolderSize = new File(wpFolder + "/Media/" + wpFolderName + " Images/Private");
                    }else if(s.equals("2")){
                        dataFolderSize = new File(wpFolder + "/Media/" + wpFolderName + " Video/Sent");
                    }else if(s.equals("20")) {
                        dataDirectorySize += calculateSize(new File(wpFolder + "/Media/" + wpFolderName + " Video"));
                        dataFolderSize = new File(wpFolder + "/Media/" + wpFolderName + " Video/Private");
                    }else if(s.equals("3")){
                        dataFolderSize = new File(wpFolder + "/Media/" + wpFolderName + " Audio/Sent");
                    }else if(s.equals("30")) {
                        dataDirectorySize += calculateSize(new File(wpFolder + "/Media/" + wpFolderName + " Audio"));
                        dataFolderSize = new File(wpFolder + "/Media/" + wpFolderName + " Audio/Private");
                    }else if(s.equals("4")){
                        dataFolderSize = new File(wpFolder + "/Media/" + wpFolderName + " Voice Notes");
                        File[] listFiles = dataFolderSize.listFiles();
                        if(listFiles!=null&& listFiles.length>0){
                            for(File file : listFiles){
                                if(file.isDirectory()&&!file.isHidden())dataDirectorySize += calculateSize(file);
                            }
                        }
                        // Voice Notes has already been summed subfolder by subfolder, so continue
                        // skips the shared addition.
                        continue;
                    }else if(s.equals("5")){
                        dataDirectorySize += calculateSize(new File(wpFolder + "/Media/" + wpFolderName + " Animated Gifs/Sent"));
                        dataDirectorySize += calculateSize(new File(wpFolder + "/Media/" + wpFolderName + " Animated Gifs"));
                        dataFolderSize = new File(wpFolder + "/Media/" + wpFolderName + " Animated Gifs/Private");
                    }else if(s.equals("6")){
                        dataFolderSize = new File(wpFolder + "/Media/" + wpFolderName + " Stickers");
                    }else{
                        // Codes with no folder here, such as "7", add no size but stay in
                        // mediaType.
                        continue;
                    }
                    // Adds the folder chosen by the branch above; every branch that reaches this
                    // line has assigned dataFolderSize.
                    dataDirectorySize += calculateSize(dataFolderSize);
                }
            }

            // No selected types means nothing to measure or delete.
            if(mediaType.size()<=0)return;
            // Example: 157286400 bytes measured against the default 104857600 starts the cleanup,
            // while anything at or below the limit leaves all files in place.
            if(dataDirectorySize>sizeLimitBytes){
                try {
                    // Same folder selection and filters as the age-based thread, with no time
                    // check.
                    class SizeLimitCleanThread extends Thread{
                        String wpFolder = preferences.getString("wp_folder",StorageUtils.getDefaultWaFolder());
                        String wpFolderName = preferences.getString("wp_folder_name",StorageUtils.getDefaultWaFolderName());
                        ArrayList<Integer>mediaTypeTmp;
                        long deletedSize = 0;

                        SizeLimitCleanThread(ArrayList<Integer>mediaTypeTmp){
                            this.mediaTypeTmp = mediaTypeTmp;
                        }
                        public long getDeletedBytes() {
                            return deletedSize;
                        }

                        @Override
                        public void run() {
                            for(int i=0;i<mediaTypeTmp.size();i++) {
                                int type = mediaTypeTmp.get(i);
                                File folderCible;
                                ArrayList<String>folders = new ArrayList<>();
                                Log.v("kml_task","type: "+type);
                                if(type==1) {
                                    folders.add(wpFolder + "/Media/" + wpFolderName + " Images/Sent");
                                }else if(type==10){
                                    folders.add(wpFolder + "/Media/" + wpFolderName + " Images");
                                    folders.add(wpFolder + "/Media/" + wpFolderName + " Images/Private");
                                }else if(type==2) {
                                    folders.add(wpFolder + "/Media/" + wpFolderName + " Video/Sent");
                                }else if(type==20){
                                    folders.add(wpFolder + "/Media/" + wpFolderName + " Video");
                                    folders.add(wpFolder + "/Media/" + wpFolderName + " Video/Private");
                                }else if(type==3) {
                                    folders.add(wpFolder + "/Media/" + wpFolderName + " Audio/Sent");
                                }else if(type==30){
                                    folders.add(wpFolder + "/Media/" + wpFolderName + " Audio");
                                    folders.add(wpFolder + "/Media/" + wpFolderName + " Audio/Private");
                                }else if(type==4){
                                    folders.add(wpFolder + "/Media/" + wpFolderName + " Voice Notes");
                                }else if(type==5){
                                    folders.add(wpFolder + "/Media/" + wpFolderName + " Animated Gifs/Sent");
                                    folders.add(wpFolder + "/Media/" + wpFolderName + " Animated Gifs");
                                    folders.add(wpFolder + "/Media/" + wpFolderName + " Animated Gifs/Private");
                                    Log.v("kml_task__1",wpFolder + "/Media/" + wpFolderName + " Animated Gifs/Sent");
                                }else if(type==6){
                                    folders.add(wpFolder + "/Media/" + wpFolderName + " Stickers");
                                }else if(type==7){
                                    folders.add(wpFolder + "/Databases" );
                                }
                                Log.v("kml_task","path size: "+folders.size());
                                for(int j = 0;j<folders.size();j++) {
                                    folderCible = new File(folders.get(j));
                                    FileFilter pathnameFilter = new FileFilter() {
                                        private final List<String> extension = Arrays.asList( "jpeg","jpg","png","bmp","gif","3gp","mp4","mkv","aac","m4a","amr","mp3","opus","3gp","doc","docx","txt","ppt","xls","xlsx","pdf","pptx","webp");
                                        @Override
                                        public boolean accept( File file ) {
                                            String name = file.getPath();
                                            String ext = name.substring( name.lastIndexOf(".") + 1);
                                            return extension.contains( ext );
                                        }
                                    };
                                    FilenameFilter filterDatabase = new FilenameFilter() {
                                        @Override
                                        public boolean accept(File file, String s) {
                                            return !s.equals("msgstore.db.crypt12");
                                        }
                                    };
                                    File[] listFiles;
                                    if(type==4||type==7){
                                        if(type==7){
                                            listFiles = folderCible.listFiles(filterDatabase);
                                        }else{
                                            listFiles = folderCible.listFiles();
                                        }
                                    }else{
                                        listFiles =folderCible.listFiles(pathnameFilter);
                                    }
                                    if (listFiles != null && listFiles.length > 0) {
                                        for (File file : listFiles) {
                                            if(type==4){
                                                if(file.isDirectory()&&!file.isHidden())deletedSize += calculateSize(file);
                                            }else {
                                                deletedSize += file.length();
                                            }
                                            // Deletes every listed entry in the selected folders,
                                            // not only enough to bring the total under the limit.
                                            deleteRecursively(file);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    SizeLimitCleanThread cleanThread = new SizeLimitCleanThread(mediaType);
                    cleanThread.start();
                    // Blocks until the thread ends; the freed-byte total is read only after join.
                    cleanThread.join();
                    long cleanSize = cleanThread.getDeletedBytes();

                    // Uses the same rule as age mode: notify only when bytes were freed and the
                    // preference allows it.
                    if(cleanSize>0&&notif){
                        showCleanNotification(cleanSize);
                    }
                }catch(Exception e){
                    Log.v("kml_error",e.getMessage());
                }
            }

        }
    }

    /**
     * Recursively totals the length of entries passing the extension filter. Subdirectories are
     * descended into only when their own path ends with an accepted suffix, since the same filter
     * is applied to them.
     */
    private long calculateSize(File directory) {
        long length = 0;
        FileFilter pathnameFilter = new FileFilter() {
            private final List<String> extension = Arrays.asList("jpeg","jpg","png","bmp","gif","3gp","mp4","mkv","aac","m4a","amr","mp3","opus","3gp","doc","docx","txt","ppt","xls","xlsx","pdf","pptx","webp");
            @Override
            public boolean accept( File file ) {
                String name = file.getPath();
                String ext = name.substring( name.lastIndexOf(".") + 1);
                return extension.contains( ext );
            }
        };
        // A missing or unreadable directory makes listFiles return null, so the result is 0.
        File[] listFiles = directory.listFiles(pathnameFilter);
        if(listFiles!=null && listFiles.length > 0) {
            for (File file : listFiles) {
                // if file, then add it size to total
                if (file.isFile())
                    length += file.length();
                else
                    length += calculateSize(file);
            }
        }
        // Returns 0 for an empty or unreadable folder, so callers can add the result without
        // checks.
        return length;
    }
    /**
     * Only logs on the run where firstLaunch is still unset; the context argument is not used.
     */
    private void logTaskScheduled(Context context){
        Log.v("kml_work","task programmé");
    }
    @NonNull
    @Override
    public Result doWork() {
        // Reads its own local preferences rather than the field, so the field stays unset until
        // runCleanup is called.
        final Context context = getApplicationContext();
        SharedPreferences preferences;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // An absent key returns "true", so the first run after install only marks the flag and
        // does no cleanup.
        String value = preferences.getString("firstLaunch","true");

        if(value.equals("false")){
            runCleanup(context);
        }else{
            logTaskScheduled(context);
            // apply writes asynchronously; the next scheduled run sees "false" and performs
            // cleanup.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("firstLaunch","false");
            editor.apply();
        }
        // Reports success in every case, including when cleanup caught and logged an exception.
        return Result.success();
    }

}
