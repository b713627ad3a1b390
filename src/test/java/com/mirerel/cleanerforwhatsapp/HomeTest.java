/*
 * Checks the home screen's per-category counts and sizes and its account switching under
 * Robolectric. setUp serves a temporary storage root through ExternalStorageProvider and stores
 * the WhatsApp tree URI and path in preferences. Each test lays out sized files, starts
 * MainActivity, waits for its twelve categories and compares each category's "count;size". Other
 * tests cover a reload after outside changes, the database load against a full scan, and, with
 * SDK_INT at 29, that cleaning each category removes exactly the count and bytes it showed.
 * tearDown restores SDK_INT and resets the database singleton.
 */
package com.mirerel.cleanerforwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.widget.LinearLayout;

import androidx.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;

import com.android.externalstorage.ExternalStorageProvider;
import com.mirerel.cleanerforwhatsapp.database.AppDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;

import app.callbacks.StartupTask;
import app.gallery.AccountPickerDialog;
import model.CategoryInfo;

/** J3 home sizes per category and J4 accounts. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File storage;
    private File whatsapp;
    private SharedPreferences prefs;
    private Uri tree;
    private int sdk;

    @Before
    public void setUp() throws Exception {
        sdk = Build.VERSION.SDK_INT;
        storage = tmp.newFolder("storage");
        whatsapp = new File(storage, "Android/media/com.whatsapp/WhatsApp");
        ExternalStorageProvider.setRoot(storage);
        Robolectric.buildContentProvider(ExternalStorageProvider.class).create(ExternalStorageProvider.providerInfo());
        // The tree's document id is "primary:" followed by the path below the provider root.
        tree = DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, "primary:Android/media/com.whatsapp/WhatsApp");
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString("wp_uri", tree.toString()).putString("wp_folder", whatsapp.getPath())
                .putString("wp_folder_name", "WhatsApp").apply();
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).close();
        ReflectionHelpers.setStaticField(AppDatabase.class, "instance", null);
    }

    private void file(String path, long bytes) throws Exception {
        File f = new File(whatsapp, path);
        f.getParentFile().mkdirs();
        // setLength gives each file an exact byte size without writing content.
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.setLength(bytes);
        }
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Twelve categories with both flags clear mark the end of the first load and scan.
        assertTrue(TestHost.idleUntil(() -> !activity.loading && !activity.scanRunning && activity.categories.size() == 12));
        return activity;
    }

    private static String sizes(MainActivity activity, int type) {
        CategoryInfo row = activity.findCategory(type);
        // Count and total bytes joined by ';', such as "2;120" for a 100-byte and a 20-byte file.
        return row.count + ";" + row.size;
    }

    private void waitFor(MainActivity activity, Runnable work) {
        // loading is set before the thread starts so the wait cannot end before the work begins;
        // it ends only once the work clears the flag.
        activity.loading = true;
        new Thread(work).start();
        assertTrue(TestHost.idleUntil(() -> !activity.loading));
    }

    @Test
    public void homeShowsTheActiveAccountsSizesAndSwitchesAccount() throws Exception {
        file("Media/WhatsApp Images/a.jpg", 100);
        file("Media/WhatsApp Images/Sent/b.jpg", 20);
        file("Media/WhatsApp Video/c.mp4", 1000);
        // A file under accounts/42 adds a second account; its 7 bytes are not part of the first
        // account's sizes.
        file("accounts/42/Media/WhatsApp Images/d.jpg", 7);
        prefs.edit().putBoolean("perform_clean", true).apply();
        MainActivity activity = start();
        // Auto-clean goes off once the folder shows a second account.
        assertTrue(TestHost.idleUntil(() -> !prefs.getBoolean("perform_clean", true)));

        // Images count the received 100 bytes and the Sent 20; video has 1000, so it is listed
        // first. The 1120-byte total shows as 1120 / 1024 = 1.09 kB.
        assertEquals("2;120", sizes(activity, 1));
        assertEquals("1;1000", sizes(activity, 2));
        assertEquals(2, activity.categories.get(0).type);
        assertTrue(TestHost.screen(activity).contains("3 files"));
        assertEquals("1.09", activity.sizeText.getText().toString());
        assertEquals("kB", activity.unitText.getText().toString());
        assertTrue(TestHost.screen(activity).contains("WhatsApp"));

        activity.accountText.performClick();
        assertTrue(TestHost.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("account_picker") != null));
        AccountPickerDialog picker = (AccountPickerDialog) activity.getSupportFragmentManager().findFragmentByTag("account_picker");
        assertEquals(R.style.AccountPickerTheme, picker.getTheme());
        LinearLayout rows = picker.requireView().findViewById(R.id.accountList);
        assertEquals(2, rows.getChildCount());
        // Row 1 is the second account; after its scan images show its one 7-byte file, video is
        // empty, and the label reads "WhatsApp 2".
        rows.getChildAt(1).performClick();
        assertTrue(TestHost.idleUntil(() -> !activity.scanRunning && activity.categories.size() == 12));
        assertEquals("1;7", sizes(activity, 1));
        assertEquals("0;0", sizes(activity, 2));
        assertEquals("WhatsApp 2", activity.accountText.getText().toString());
    }

    @Test
    public void aChangeElsewhereReloadsTheSizesOnResume() throws Exception {
        file("Media/WhatsApp Images/a.jpg", 100);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(TestHost.idleUntil(() -> !activity.loading && !activity.scanRunning && activity.categories.size() == 12));
        TestHost.screen(activity);
        // A long press selects the first row before the reload; the assertions at the end check it
        // is still selected.
        activity.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_base).performLongClick();
        file("Media/WhatsApp Images/b.jpg", 50);
        // Setting the folder's time a minute ahead marks it as changed after the last scan, so
        // resume reloads and b's 50 bytes bring images to 150.
        new File(whatsapp, "Media/WhatsApp Images").setLastModified(System.currentTimeMillis() + 60_000);

        controller.pause();
        new StartupTask(1).run();
        controller.resume();
        assertTrue(TestHost.idleUntil(() -> !activity.loading && !activity.scanRunning && "2;150".equals(sizes(activity, 1))));
        // The selection made before the reload stays.
        assertEquals(1, activity.getSelectedCategories().size());
        assertTrue(activity.findCategory(1).selected);
    }

    @Test
    public void eachFolderCountsForItsCategoryWithSentAndPrivate() throws Exception {
        file("Media/WhatsApp Images/Private/p.jpg", 1);
        file("Media/WhatsApp Images/Sent/Private/q.jpg", 2);
        file("Media/WhatsApp Audio/a.opus", 3);
        file("Media/WhatsApp Documents/Sent/d.pdf", 4);
        file("Media/WhatsApp Animated Gifs/g.mp4", 5);
        file("Media/WhatsApp Voice Notes/202401/v.opus", 6);
        file("Media/WhatsApp Video Notes/n.mp4", 7);
        file("Media/WhatsApp Stickers/s.webp", 8);
        file("Media/.Statuses/st.jpg", 9);
        file("Media/.Statuses/.nomedia", 10);
        file("Media/WallPaper/w.jpg", 11);
        file("Media/WhatsApp Profile Photos/pp.jpg", 12);
        file("Databases/msgstore.db.crypt14", 500);
        file("Databases/msgstore-2024-01-01.1.db.crypt14", 13);
        MainActivity activity = start();

        // One "count;size" per type from 1 to 12. Type 1 counts the Private and Sent/Private
        // images, 1 + 2 bytes; type 9 expects "1;13", so the dated backup counts but the 500-byte
        // msgstore.db.crypt14 does not; type 11 expects "1;9", so .nomedia is left out.
        String[] expected = {"2;3", "0;0", "1;3", "1;6", "1;4", "1;5", "1;11", "1;12", "1;13", "1;8", "1;9", "1;7"};
        for (int type = 1; type <= 12; type++) {
            assertEquals("type " + type, expected[type - 1], sizes(activity, type));
        }
    }

    @Test
    public void roomLoadMatchesTheFullScanAndARescanDropsRemovedFiles() throws Exception {
        file("Media/WhatsApp Images/a.jpg", 100);
        file("Media/WhatsApp Images/Sent/b.jpg", 20);
        file("Databases/msgstore.db.crypt14", 500);
        file("Databases/backup.crypt14", 5);
        MainActivity activity = start();
        // loadFromRoom takes the tree's document id, while runFullScan below takes the tree URI
        // itself.
        String tree = DocumentsContract.getTreeDocumentId(this.tree);

        waitFor(activity, () -> activity.loadFromRoom(tree, "default"));
        assertEquals("2;120", sizes(activity, 1));
        // Type 9 shows only the 5-byte backup.crypt14; the 500-byte msgstore.db.crypt14 is left
        // out.
        assertEquals("1;5", sizes(activity, 9));

        // Once b is deleted, the full scan must drop it so the next database load falls to 1 file
        // of 100 bytes.
        new File(whatsapp, "Media/WhatsApp Images/Sent/b.jpg").delete();
        waitFor(activity, () -> activity.runFullScan(this.tree, "default",
                (Uri) activity.resolveFolderLocation(this.tree, activity.accountEntries).uri));
        waitFor(activity, () -> activity.loadFromRoom(tree, "default"));
        assertEquals("1;100", sizes(activity, 1));
    }

    /** Files and bytes under the folder, subfolders included. */
    private static void onDisk(File dir, long[] totals) {
        // Recurses into subfolders; totals[0] counts files and totals[1] adds up their bytes.
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) {
                onDisk(f, totals);
            } else {
                totals[0]++;
                totals[1] += f.length();
            }
        }
    }

    @Test
    public void belowApi30TheSizesLoadAfterTheGrantAndEqualWhatEachCleanRemoves() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        file("Media/WhatsApp Images/a.jpg", 100);
        file("Media/WhatsApp Images/Sent/b.jpg", 20);
        file("Media/WhatsApp Images/Private/p.jpg", 1);
        file("Media/WhatsApp Images/Sent/Private/q.jpg", 2);
        file("Media/WhatsApp Video/Private/c.mp4", 30);
        file("Media/WhatsApp Audio/c.opus", 3);
        file("Media/WhatsApp Audio/Private/d.opus", 4);
        file("Media/WhatsApp Documents/Sent/Private/d.pdf", 5);
        file("Media/WhatsApp Animated Gifs/Private/g.mp4", 7);
        file("Media/WhatsApp Voice Notes/202401/v.opus", 6);
        file("Media/WhatsApp Video Notes/n.mp4", 8);
        file("Media/WhatsApp Stickers/s.webp", 9);
        file("Media/.Statuses/st.jpg", 10);
        file("Media/.Statuses/.nomedia", 0);
        file("Media/WallPaper/w.jpg", 11);
        file("Media/WhatsApp Profile Photos/Private/pp.jpg", 12);
        file("Databases/msgstore.db.crypt14", 500);
        file("Databases/backup.crypt14", 13);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // At SDK 29 the activity asks for storage permission with request code 1 and lists nothing
        // until it is granted.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(activity.categories.isEmpty());

        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(TestHost.idleUntil(() -> !activity.isCalculating && activity.categories.size() == 12));
        // Images add 100 + 20 + 1 + 2 = 123 bytes in 4 files, Private and Sent/Private included;
        // video has only its 30-byte Private file.
        assertEquals("4;123", sizes(activity, 1));
        assertEquals("1;30", sizes(activity, 2));

        // For each type, the files and bytes that a clean removes from disk must equal the
        // "count;size" the home screen showed for that type.
        for (int type = 1; type <= 12; type++) {
            String shown = sizes(activity, type);
            long[] before = new long[2];
            onDisk(whatsapp, before);
            activity.findCategory(type).selected = true;
            activity.cleanButton.performClick();
            // Idling runs the click's pending main-thread work so the confirmation dialog exists
            // before its OK button is looked up.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
            assertTrue(TestHost.idleUntil(() -> activity.cleanupTask == null && !activity.isCalculating));
            long[] after = new long[2];
            onDisk(whatsapp, after);
            assertEquals("type " + type, shown, (before[0] - after[0]) + ";" + (before[1] - after[1]));
        }
    }
}
