/*
 * Sizes the messaging app's media and database folders in a background job and posts a
 * notification pointing to the main screen when their total exceeds a fixed limit. doWork is the
 * entry point: on the first run it only records a flag, and on later runs it calls startSizeCheck.
 * startSizeCheck runs a local AsyncTask that reads the folder settings, adds up folder sizes
 * through computeSize, and compares the total with the limit. showNotification builds and posts
 * the notification only when the total is above the limit and notifications are turned on in
 * preferences.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NotificationWork extends Worker {


    public NotificationWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Throws whatever execute().get() throws, for example when the scan fails or the wait is
     * interrupted, so doWork can report failure.
     */
    @SuppressLint("StaticFieldLeak")
    private void startSizeCheck() throws Exception {

        Log.v("kml_task", "notif lancé");

        // doInBackground runs on a worker thread and onPostExecute on the main thread.
        // startSizeCheck waits until the size is known; a failed scan throws here.
        class AsyncUpdateTask extends AsyncTask<Void, Void, Long> {

            /**
             * Given in megabytes here and converted to bytes in onPreExecute, so it must not be
             * read before that runs.
             */
            private long storage_limit = 50;
            private String folder_path;
            private String folder_name;
            /**
             * The task fields are filled in onPreExecute, which runs on the calling thread before
             * doInBackground starts, so doInBackground and onPostExecute see the values already
             * set.
             */
            private SharedPreferences prefs;
            private boolean notifications;

            @Override
            protected Long doInBackground(Void... voids) {

                // All folders in the main directory (Media, Databases, etc)
                ArrayList<String> main_folders_types = new ArrayList<String>();
                main_folders_types.add("1"); // Images folder
                main_folders_types.add("2"); // Video folder
                main_folders_types.add("3"); // Audio folder
                main_folders_types.add("4"); // Voice notes folder
                main_folders_types.add("5"); // Gif folder
                main_folders_types.add("6"); // Database folder
                ArrayList<Integer> folders_count = new ArrayList<>();

                // Running byte total over every folder visited; each branch adds its base folder
                // and any subfolders, because computeSize does not go into subfolders whose names
                // lack a listed extension.
                long length = 0;

                for (String type_folder: main_folders_types) {

                    folders_count.add(Integer.parseInt(type_folder));
                    File folder;

                    // For images, video, audio and gifs the branch adds the base folder and
                    // Private, then leaves Sent in folder for the shared add after the chain.
                    if (type_folder.equals(Integer.toString(1))) {
                        folder = new File(folder_path + "/Media/" + folder_name + " Images");
                        length += computeSize(folder);
                        folder = new File(folder_path + "/Media/" + folder_name + " Images/Private");
                        length += computeSize(folder);
                        folder = new File(folder_path + "/Media/" + folder_name + " Images/Sent");
                    }
                    else if (type_folder.equals(Integer.toString(2))) {
                        folder = new File(folder_path + "/Media/" + folder_name + " Video");
                        length += computeSize(folder);
                        folder = new File(folder_path + "/Media/" + folder_name + " Video/Private");
                        length += computeSize(folder);
                        folder = new File(folder_path + "/Media/" + folder_name + " Video/Sent");
                    }
                    else if (type_folder.equals(Integer.toString(3))) {
                        folder = new File(folder_path + "/Media/" + folder_name + " Audio");
                        length += computeSize(folder);
                        folder = new File(folder_path + "/Media/" + folder_name + " Audio/Private");
                        length += computeSize(folder);
                        folder = new File(folder_path + "/Media/" + folder_name + " Audio/Sent");
                    }
                    else if (type_folder.equals(Integer.toString(4))) {
                        // Voice notes are summed only from their visible subfolders, so files
                        // lying directly in the Voice Notes folder are not counted.
                        folder = new File(folder_path + "/Media/" + folder_name + " Voice Notes");
                        File[] folders = folder.listFiles();
                        if (folders != null && folders.length > 0) {
                            for (File fol : folders) {
                                if (fol.isDirectory() && !fol.isHidden()) {
                                    length += computeSize(fol);
                                }
                            }
                        }
                        // Skips the shared add below, because every subfolder has already been
                        // counted inside the loop.
                        continue;
                    }
                    else if (type_folder.equals(Integer.toString(5))) {
                        folder = new File(folder_path + "/Media/" + folder_name + " Animated Gifs");
                        length += computeSize(folder);
                        folder = new File(folder_path + "/Media/" + folder_name + " Animated Gifs/Private");
                        length += computeSize(folder);
                        folder = new File(folder_path + "/Media/" + folder_name + " Animated Gifs/Sent");
                    }
                    else if (type_folder.equals(Integer.toString(6))) {
                        folder = new File(folder_path + "/Databases");
                    }
                    else continue;
                    // Adds the last folder chosen by the branch: Sent for the media types or
                    // Databases for type 6.
                    length += computeSize(folder);
                }
                return length;
            }

            @Override
            protected void onPostExecute(Long result) {

                // Unboxes the result, so a null from doInBackground would throw here.
                long totalSize = result;

                Log.v("kml_task notiffff","totalsize:"+StorageUtils.formatSize(totalSize)+"--"+notifications);

                // Posts only above the limit: with the default of 50 MB, a total of 60 MB
                // (62,914,560 bytes) is more than 52,428,800 bytes, so the notification is shown
                // if the preference allows it.
                if(totalSize>storage_limit && notifications)
                    showNotification(totalSize);

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                folder_path = prefs.getString("wp_folder", StorageUtils.getDefaultFolderPath());
                folder_name = prefs.getString("wp_folder_name", StorageUtils.getDefaultFolderName());
                notifications = prefs.getBoolean("notification", true);

                // 50 * 1024 * 1024 = 52,428,800 bytes; the multiplication is done in long, so it
                // cannot overflow.
                storage_limit = storage_limit*1024*1024;
                Log.v("kml_task_service notif","Storage limit:"+storage_limit);
            }
        }

        AsyncUpdateTask asyncUpdateTask= new AsyncUpdateTask();
        asyncUpdateTask.execute().get();
    }

    /**
     * Sums the sizes of files whose extension is in the list and goes into a child entry only if
     * that entry also passes the filter; returns 0 for a missing or unreadable folder, because
     * listFiles then returns null.
     */
    private long computeSize(File folder) {

        FileFilter filter_files = new FileFilter() {
            private final List<String> extensions = Arrays.asList("jpeg", "jpg", "png", "bmp", "gif",
                    "3gp", "mp4", "mkv",
                    "aac", "m4a", "amr", "mp3", "opus", "3gp",
                    "doc", "docx", "txt", "ppt", "xls", "xlsx", "pdf", "pptx", "crypt12");
            @Override
            public boolean accept(File pathname) {
                // The extension is everything after the last dot in the full path: "a/IMG-1.jpg"
                // gives "jpg", and a name with no dot gives the whole path, which never matches.
                // The match is case-sensitive, so "IMG-1.JPG" is not counted.
                String path = pathname.getPath();
                String extension = path.substring(path.lastIndexOf(".") + 1);
                return extensions.contains(extension);
            }
        };

        long length = 0;
        File[] files = folder.listFiles(filter_files);

        if(files!= null && files.length > 0) {
            for (File file : files) {
                // Plain files add their length, and directories that passed the filter are summed
                // through recursion.
                length += file.isFile() ? file.length() : computeSize(file);
            }
        }
        return length;
    }

    /**
     * Takes the byte total, which is shown formatted in the notification text.
     */
    private void showNotification(long size){

        Context context = getApplicationContext();
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android O on; creating a channel with an id that
        // already exists keeps that channel, so repeating this call on each run is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("notifChannel", "Notification channel", NotificationManager.IMPORTANCE_HIGH);
            if(mNotificationManager!=null)
                mNotificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context,"notifChannel")
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setContentText(context.getString(R.string.notif_freeup, StorageUtils.formatSize(size)));

        // Builds a back stack of MainActivity's declared parents, so pressing back after tapping
        // the notification goes up that chain.
        Intent resultIntent = new Intent(context, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        // Reusing the same id replaces a notification posted by an earlier run instead of adding
        // another one.
        if(mNotificationManager!=null)
            mNotificationManager.notify(/*notification id*/18, mBuilder.build());
    }

    @NonNull
    @Override
    public Result doWork() {

        // The flag is stored as a string, so only the exact value "false" enables the size check;
        // a missing key counts as the first run.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        /*
        We don't want the notification checking to be executed on the first run.
        We call startSizeCheck from the second run on
         */
        if (sharedPref.getString("firstLaunchWork", "true").equals("false")) {
            try {
                startSizeCheck();
            } catch (Exception e) {
                // An exception from the wait or the scan ends this run as a failure, and the
                // notification is not posted.
                return Result.failure();
            }
        } else {
            Log.v("kml_task", "notif programé");
            // apply writes in the background, so the flag becomes "false" for the next run without
            // blocking this one.
            SharedPreferences.Editor ed = sharedPref.edit();
            ed.putString("firstLaunchWork", "false");
            ed.apply();
        }

        // Success is reported whatever the size is; on later runs only once the size check ended.
        return Result.success();
    }
}
