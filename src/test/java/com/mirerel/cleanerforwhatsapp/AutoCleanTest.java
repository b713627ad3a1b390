/*
 * Runs the auto-clean and storage-reminder paths end to end under Robolectric. Each test lays out
 * a temporary WhatsApp folder of sized, back-dated files and stores clean settings in the default
 * preferences. It then fires a push message or runs a worker directly, and checks which files
 * survive and which notification appears: id 17 for a clean, 18 for the reminder. setUp forces
 * SDK_INT to 29 so the folder is read by path. serveFolder switches back to the saved level and
 * serves the same layout through ExternalStorageProvider, so the index-based path runs. tearDown
 * restores SDK_INT and drops the database singleton so tests share no state.
 */
package com.mirerel.cleanerforwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.DocumentsContract;

import androidx.preference.PreferenceManager;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import org.robolectric.RuntimeEnvironment;

import com.android.externalstorage.ExternalStorageProvider;
import com.google.firebase.messaging.RemoteMessage;
import com.mirerel.cleanerforwhatsapp.database.AppDatabase;
import com.mirerel.cleanerforwhatsapp.shared.AutoCleanWork;
import com.mirerel.cleanerforwhatsapp.shared.AutoCleaner;
import com.mirerel.cleanerforwhatsapp.shared.MyFirebaseMessagingService;
import com.mirerel.cleanerforwhatsapp.shared.NotificationWork;
import com.mirerel.cleanerforwhatsapp.shared.PremiumHelper;
import com.mirerel.cleanerforwhatsapp.shared.StorageMonitor;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** J13 auto-clean on a push message and J14 storage reminder (path-based storage below API 30, the file index from 30). */
@RunWith(RobolectricTestRunner.class)
public class AutoCleanTest {

    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000; media() subtracts ageDays × DAY from now, so a
     * 10-day-old file is dated 864,000,000 ms back.
     */
    private static final long DAY = 86_400_000L;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Context context;
    private SharedPreferences prefs;
    private File root;
    /**
     * The SDK level seen before setUp overrides it, kept so tearDown and serveFolder can put it
     * back.
     */
    private int sdk;

    @Before
    public void setUp() throws Exception {
        sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        root = tmp.newFolder("WhatsApp");
        prefs.edit().putString("wp_folder", root.getPath()).putString("wp_folder_name", "WhatsApp").apply();
        // Clearing these static instances makes each test build fresh cleaner and monitor objects
        // instead of reusing ones left by an earlier test.
        AutoCleaner.instance = null;
        StorageMonitor.instance = null;
        e.d.clearTestPurchases();
    }

    @After
    public void tearDown() {
        e.d.clearTestPurchases();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        // Closing and nulling the singleton makes the next test open a new database rather than
        // one bound to the previous test's application.
        AppDatabase.getInstance(context).close();
        ReflectionHelpers.setStaticField(AppDatabase.class, "instance", null);
    }

    private File media(String path, long ageDays, long bytes) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // setLength gives the file an exact size without writing data, so even 100 MiB files
            // are quick to make; the timestamp is set afterwards so the resize cannot overwrite
            // it.
            raf.setLength(bytes);
        }
        file.setLastModified(System.currentTimeMillis() - ageDays * DAY);
        return file;
    }

    /** A data message arrives; like FCM, the service handles it on a worker thread. */
    private void push() throws Exception {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Handling the message on its own thread keeps it off the main thread; join makes the test
        // wait until onMessageReceived returns before anything is asserted.
        Thread worker = new Thread(() -> service.onMessageReceived(new RemoteMessage(new Bundle())));
        worker.start();
        worker.join();
    }

    private Notification notification(int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns what was posted under this id, or null when nothing was, which lets tests assert
        // that no notification appeared.
        return shadowOf(manager).getNotification(id);
    }

    @Test
    public void pushCleansOldMediaOfChosenTypesOncePaidAndNotifies() throws Exception {
        // Type codes "10" and "7" pick the categories that may be cleaned; the assertions below
        // expect the old image and stats.db to go while the old video stays, and the 1-day-old
        // image to stay while 10-day-old files go.
        prefs.edit().putBoolean("perform_clean", true).putString("clean_method", "1")
                .putStringSet("media_type", new HashSet<>(Arrays.asList("10", "7"))).putString("interval", "2").apply();
        File old = media("Media/WhatsApp Images/old.jpg", 10, 3000);
        File recent = media("Media/WhatsApp Images/new.jpg", 1, 3000);
        File otherType = media("Media/WhatsApp Video/old.mp4", 10, 3000);
        File backup = media("Databases/msgstore.db.crypt14", 10, 3000);
        File stats = media("Databases/stats.db", 10, 2000);

        // Auto-clean is paid: before the purchase a push only measures.
        push();
        assertTrue(old.exists());
        assertNull(notification(17));

        TestHost.buyLifetime();
        assertTrue(PremiumHelper.isPremium(context));
        push();

        assertFalse(old.exists());
        assertFalse(stats.exists());
        assertTrue(recent.exists());
        assertTrue(otherType.exists());
        // msgstore.db* is never cleaned.
        assertTrue(backup.exists());
        Notification shown = notification(17);
        assertNotNull(shown);
        Intent open = shadowOf(shown.contentIntent).getSavedIntents()[0];
        assertEquals(SplashscreenActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("auto_clean", open.getStringExtra("notification_type"));
        // files_deleted is 2, for old.jpg and stats.db; the recent image, the video and the
        // msgstore backup are not counted.
        assertEquals(2, open.getIntExtra("files_deleted", 0));
    }

    /** From API 30: the folder that the documents provider serves, as the wizard's picker grants it. */
    private Uri serveFolder() throws Exception {
        // Undoing setUp's override makes the code take its API 30 path, reading through the
        // granted tree and the file index.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        File storage = tmp.newFolder("storage");
        // root moves under the provider's storage folder, so media() now writes inside the served
        // tree and wp_folder points at the same place.
        root = new File(storage, "Android/media/com.whatsapp/WhatsApp");
        ExternalStorageProvider.setRoot(storage);
        Robolectric.buildContentProvider(ExternalStorageProvider.class).create(ExternalStorageProvider.providerInfo());
        // Notification permission is granted so the notification assertions can hold at the
        // restored SDK level.
        shadowOf((Application) context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        prefs.edit().putString("wp_folder", root.getPath()).apply();
        return DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, "primary:Android/media/com.whatsapp/WhatsApp");
    }

    @Test
    public void pushCleansOldIndexedMediaThroughTheGrantedFolder() throws Exception {
        Uri tree = serveFolder();
        File old = media("Media/WhatsApp Images/Sent/old.jpg", 10, 3000);
        File recent = media("Media/WhatsApp Images/Sent/new.jpg", 1, 3000);
        // With type code "1", only the old file under Sent is expected to go; the old received
        // file and the recent one stay, so files_deleted is 1.
        File received = media("Media/WhatsApp Images/old.jpg", 10, 3000);
        // The home screen's scan fills the file index that auto-clean reads from API 30.
        TestHost.grantAndScan(tree);
        TestHost.buyLifetime();
        prefs.edit().putBoolean("perform_clean", true).putString("clean_method", "1")
                .putStringSet("media_type", new HashSet<>(Arrays.asList("1"))).apply();

        push();

        assertFalse(old.exists());
        assertTrue(recent.exists());
        assertTrue(received.exists());
        assertEquals(1, shadowOf(notification(17).contentIntent).getSavedIntents()[0].getIntExtra("files_deleted", 0));
    }

    @Test
    public void storageLimitCleansEveryChosenFileOnlyPastTheLimit() throws Exception {
        TestHost.buyLifetime();
        prefs.edit().putBoolean("perform_clean", true).putString("clean_method", "2")
                .putStringSet("media_type_storage", new HashSet<>(Arrays.asList("20"))).putString("storage_limit", "3").apply();
        // 2L << 20 is 2 MiB (2,097,152 bytes). The first push leaves recent in place, so one
        // chosen 2 MiB file is under the limit; the 100-day-old image is not of the chosen type,
        // so it adds nothing.
        File recent = media("Media/WhatsApp Video/new.mp4", 0, 2L << 20);
        File image = media("Media/WhatsApp Images/old.jpg", 100, 2L << 20);

        push();
        assertTrue(recent.exists());

        // The Sent video adds a second 2 MiB; now the push cleans, removing recent while sent
        // stays, so Sent files count toward the limit without being deleted.
        File sent = media("Media/WhatsApp Video/Sent/sent.mp4", 0, 2L << 20);
        push();
        assertFalse(recent.exists());
        assertTrue(image.exists());
        assertTrue(sent.exists());
        assertNotNull(notification(17));
    }

    @Test
    public void reminderFiresOnlyPastTheLimit() throws Exception {
        media("Media/WhatsApp Video/a.mp4", 0, 100L << 20);
        // Sent and Private are measured once each: 140 MB in all.
        media("Media/WhatsApp Video/Sent/s.mp4", 0, 30L << 20);
        media("Media/WhatsApp Images/Private/p.jpg", 0, 10L << 20);
        push();
        assertNull(notification(18));

        // Adding 20 MiB lifts the measured total from 140 to 160 MiB; the reminder now fires and
        // quotes 160 MB, so 140 was under the threshold and 160 is past it.
        media("Media/WhatsApp Images/b.jpg", 0, 20L << 20);
        push();
        Notification shown = notification(18);
        assertNotNull(shown);
        assertEquals(context.getString(R.string.notif_freeup, "160 MB"), shadowOf(shown).getContentText().toString());
        Intent open = shadowOf(shown.contentIntent).getSavedIntents()[0];
        assertEquals("cleanup_reminder", open.getStringExtra("notification_type"));
    }

    @Test
    public void reminderCountsIndexedVoiceNotes() throws Exception {
        Uri tree = serveFolder();
        // 148 + 5 = 153 MiB: the reminder only quotes 153 MB if the voice note, found through the
        // index, is counted with the video.
        media("Media/WhatsApp Video/a.mp4", 0, 148L << 20);
        media("Media/WhatsApp Voice Notes/202401/v.opus", 0, 5L << 20);
        TestHost.grantAndScan(tree);

        push();
        assertEquals(context.getString(R.string.notif_freeup, "153 MB"), shadowOf(notification(18)).getContentText().toString());
    }

    /** A periodic run of the older workers, as WorkManager starts one. */
    private static WorkerParameters run() {
        // Random id, empty input, no tags, run attempt and generation 0, and null for the executor
        // and the other services, which these two workers run without.
        return new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, null, null, null, null, null, null);
    }

    @Test
    public void olderCleanWorkerClearsStickersPastTheLimit() throws Exception {
        prefs.edit().putString("clean_method", "2").putStringSet("media_type_storage", new HashSet<>(Arrays.asList("6")))
                .putString("storage_limit", "1").apply();
        // A 2 MiB sticker against a storage limit of "1"; the second doWork is the one expected to
        // delete it and post notification 17.
        File sticker = media("Media/WhatsApp Stickers/s.webp", 0, 2L << 20);
        // The first run only records that it ran.
        new AutoCleanWork(context, run()).doWork();
        assertTrue(sticker.exists());
        new AutoCleanWork(context, run()).doWork();
        assertFalse(sticker.exists());
        assertNotNull(notification(17));
    }

    @Test
    public void olderReminderWorkerEndsOnceTheSizeIsKnown() throws Exception {
        media("Media/WhatsApp Video/a.mp4", 0, 60L << 20);
        // A slow disk: the size check starts a while after it is queued.
        ScheduledExecutorService disk = Executors.newSingleThreadScheduledExecutor();
        // Every AsyncTask is handed to a single-thread executor 300 ms later, so doWork returns
        // before the size is known.
        ShadowPausedAsyncTask.overrideExecutor(task -> disk.schedule(task, 300, TimeUnit.MILLISECONDS));
        // Both runs must report success even though the size check has not finished.
        assertEquals(ListenableWorker.Result.success(), new NotificationWork(context, run()).doWork());
        assertEquals(ListenableWorker.Result.success(), new NotificationWork(context, run()).doWork());
        // shutdown still lets already-scheduled tasks run, as a scheduled executor does by
        // default; the main looper is then idled so results posted to it are handled before the
        // check.
        disk.shutdown();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(notification(18));
    }
}
