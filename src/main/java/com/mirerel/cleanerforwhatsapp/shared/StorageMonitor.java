/*
 * Measures how much storage the chat media takes and posts a cleanup reminder when the total
 * exceeds 150 MiB. runSizeCheck chooses a size calculator by Android version, starts it and joins
 * it, so it blocks the calling thread until the count is done. It then reads the calculator's
 * result field. The notification needs POST_NOTIFICATIONS on Android 13 and later and a channel on
 * Android 8 and later. Tapping it opens SplashscreenActivity with the extras set below.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mirerel.cleanerforwhatsapp.R;
import com.mirerel.cleanerforwhatsapp.ExtensionFileFilter;
import com.mirerel.cleanerforwhatsapp.SplashscreenActivity;
import com.mirerel.cleanerforwhatsapp.database.AppDatabase;

import java.io.File;

public final class StorageMonitor {

    public static StorageMonitor instance;
    /**
     * Must be set before runSizeCheck, which uses it for the database, the preferences and the
     * notification.
     */
    public Context context;
    /**
     * FolderSizeThread reads this field, so it is assigned before any calculator thread starts.
     */
    public AppDatabase database;

    // Recursively sums the sizes of the files accepted by the filter.
    public static long folderSize(File directory) {
        // Only entries accepted by the filter are visited. Directories are recursed into only if
        // the filter also accepts them.
        File[] files = directory.listFiles(new ExtensionFileFilter(14));
        long length = 0;
        // An unreadable or empty directory counts as 0.
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isFile()) {
                    length += file.length();
                } else {
                    length += folderSize(file);
                }
            }
        }

        return length;
    }

    public final void runSizeCheck(String accountId) {
        Context context = this.context;
        database = AppDatabase.getInstance(context);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean notificationsEnabled = pref.getBoolean("notification", true);

        try {
            // 1. Pick the size calculator for this Android version
            Thread sizeThread;
            // Android 11 (API 30) and later count sizes through the database; older versions use
            // CacheSizeCalculator.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                sizeThread = new FolderSizeThread(this, context, accountId);
            } else {
                sizeThread = new CacheSizeCalculator(this, context);
            }

            // 2. Start and wait
            sizeThread.start();
            // join makes the thread's writes to its result field visible here, so the field is
            // read only after this line.
            sizeThread.join();

            // 3. Get the size depending on which thread was actually run
            long totalBytes;
            // Checks the same version condition as above, so the cast always matches the thread
            // that was built.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                totalBytes = ((FolderSizeThread) sizeThread).totalSize;
            } else {
                totalBytes = ((CacheSizeCalculator) sizeThread).totalBytes;
            }

            // 4. Notification logic
            if (totalBytes > 150 * 1024 * 1024 && notificationsEnabled) {
                showCleanupNotification(totalBytes);

                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                Bundle params = new Bundle();
                // This event is logged whenever the threshold is crossed, even if the permission
                // check inside showCleanupNotification stops the notification.
                params.putString("item_name", "Notification showed test");
                firebaseAnalytics.logEvent("select_content", params);
            }

        } catch (InterruptedException iex) {
            iex.printStackTrace();
        }
    }

    public final void showCleanupNotification(long totalBytes) {
        Context context = this.context;
        // On Android 13 and later, nothing is posted unless the runtime notification permission
        // has been granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || context.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel with an existing id leaves that channel's settings as the
                // user set them, so calling this on every check is harmless.
                NotificationChannel channel = new NotificationChannel("notifChannel", "Notification channel", NotificationManager.IMPORTANCE_HIGH);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                }
            }

            // Auto-cancel removes the notification when it is tapped. The size text comes from
            // StorageHelper.formatSize.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "notifChannel").setSmallIcon(R.drawable.ic_notification).setContentTitle(context.getResources().getString(R.string.app_name)).setContentText(context.getString(R.string.notif_freeup, StorageHelper.formatSize(totalBytes, " "))).setAutoCancel(true);
            Intent intent = new Intent(context, SplashscreenActivity.class);
            intent.putExtra("notification_type", "cleanup_reminder");
            intent.putExtra("campaign", "cron_server");
            // TaskStackBuilder gives the opened activity a proper back stack.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(intent);
            // FLAG_UPDATE_CURRENT refreshes the extras of an existing pending intent with request
            // code 18. FLAG_IMMUTABLE is needed on Android 12 and later, which require the
            // mutability to be stated.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(18, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(resultPendingIntent);
            if (notificationManager != null) {
                // Reusing id 18 replaces any earlier reminder instead of adding a second one.
                notificationManager.notify(18, builder.build());
            }
        }
    }
}
