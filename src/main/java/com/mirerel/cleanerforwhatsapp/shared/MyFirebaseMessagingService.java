/*
 * Each push increments the counter and runs a ServiceCallRunnable built from the stored "wp_uri"
 * folder string. handleUri chooses one of two jobs. A premium user with "perform_clean" on gets a
 * MultiTaskHandler completion for the active account. Anyone else gets a size check on the shared
 * StorageMonitor.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mirerel.cleanerforwhatsapp.MultiTaskHandler;
import com.mirerel.cleanerforwhatsapp.database.AppDatabase;

/**
 * Receives the server's scheduled push. With auto-clean switched on (and paid for) it cleans the
 * active account, otherwise it checks the media size and may post the cleanup reminder.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /** Pushes handled since the process started. */
    public static int requestCounter;

    /**
     * Reassigned on every handleUri call to the app-wide instance, obtained through the
     * application context.
     */
    public AppDatabase appDatabase;

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        requestCounter++;
        // run() is called directly rather than posted, so the work stays on the thread that
        // delivered the message. An unset preference parses to an empty Uri.
        new ServiceCallRunnable(this, Uri.parse(PremiumHelper.getDefaultPreferences(this).getString("wp_uri", "")), 0).run();
    }

    /**
     * Runs on the messaging worker thread; both jobs block it until they are done. From API 30 the
     * media is reached through the granted folder: nothing to measure or clean before one exists.
     */
    public void handleUri(Uri folder) {
        // Before API 30, an empty folder does not stop the run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && TextUtils.isEmpty(folder.toString())) {
            return;
        }
        SharedPreferences prefs = PremiumHelper.getDefaultPreferences(this);
        String accountId = PremiumHelper.getActiveAccountId(prefs);
        appDatabase = AppDatabase.getInstance(getApplicationContext());
        if (prefs.getBoolean("perform_clean", false) && PremiumHelper.isPremium(this)) {
            new MultiTaskHandler(0, this, accountId).onComplete();
        } else {
            // The monitor is created once, with the application context, and kept in its static
            // field so that later pushes reuse it.
            if (StorageMonitor.instance == null) {
                StorageMonitor monitor = new StorageMonitor();
                monitor.context = getApplicationContext();
                StorageMonitor.instance = monitor;
            }
            StorageMonitor.instance.runSizeCheck(accountId);
        }
    }
}
