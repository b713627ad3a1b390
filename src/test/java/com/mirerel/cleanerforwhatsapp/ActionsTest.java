/*
 * Robolectric tests of the home screen's clean button and of the category sheet's move to trash,
 * run against a document tree served from a temporary folder. setUp builds the files, grants the
 * tree and stores it in the preferences. start waits until the home screen has finished scanning
 * and lists its 12 categories. cleanSelected and moveImagesToTrashFromTheSheet tick categories,
 * confirm and wait for every task to end. The assertions then check the disk, the category counts
 * and the trash rows read back from the database. After each test, the database singleton and the
 * provider's static hook are reset.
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
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

import androidx.preference.PreferenceManager;
import androidx.room.util.DBUtil;
import androidx.test.core.app.ApplicationProvider;

import com.android.externalstorage.ExternalStorageProvider;
import com.mirerel.cleanerforwhatsapp.database.AppDatabase;
import com.mirerel.cleanerforwhatsapp.shared.FileOperations;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.util.List;

import app.callbacks.CancelClickListener;
import app.query.FileEntry;
import app.query.TrashQuery;
import model.CategoryInfo;

/** J5 clean the selected categories, J6 the category sheet's move to trash. */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private File whatsapp;
    private int sdk;

    /** A provider that cancels the running clean after its first delete, as the dialog's button would. */
    public static class CancellingProvider extends ExternalStorageProvider {
        /**
         * Static because Robolectric creates the provider instance. The test sets it, and the hook
         * clears it after the first cancel, so only one cancel is sent.
         */
        static MainActivity home;

        @Override
        public void deleteDocument(String documentId) throws FileNotFoundException {
            // The delete completes before the cancel, so exactly one file is gone when the clean
            // stops.
            super.deleteDocument(documentId);
            if (home != null && home.deleteTask != null) {
                // -2 is DialogInterface.BUTTON_NEGATIVE, the click a dialog sends for its cancel
                // button.
                new CancelClickListener(home.deleteTask, 3).onClick(null, -2);
                home = null;
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        sdk = Build.VERSION.SDK_INT;
        app = ApplicationProvider.getApplicationContext();
        File storage = tmp.newFolder("storage");
        whatsapp = new File(storage, "Android/media/com.whatsapp/WhatsApp");
        ExternalStorageProvider.setRoot(storage);
        // The subclass is registered under the real provider's info, so every document call the
        // app makes reaches the cancel hook.
        Robolectric.buildContentProvider(CancellingProvider.class).create(ExternalStorageProvider.providerInfo());
        Uri tree = DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, "primary:Android/media/com.whatsapp/WhatsApp");
        app.getContentResolver().takePersistableUriPermission(tree,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Both the tree uri and the plain folder path are stored, so the same setup serves the
        // document path and the below-API-30 test.
        prefs.edit().putString("wp_uri", tree.toString()).putString("wp_folder", whatsapp.getPath())
                .putString("wp_folder_name", "WhatsApp").apply();
        // The sizes add up to distinct totals: the four images make 100 + 20 + 3 + 4 = 127 bytes,
        // the dated backup 13 and the video 1000.
        file("Media/WhatsApp Images/a.jpg", 100);
        file("Media/WhatsApp Images/Sent/b.jpg", 20);
        file("Media/WhatsApp Images/Private/p.jpg", 3);
        file("Media/WhatsApp Images/Sent/Private/q.jpg", 4);
        file("Media/WhatsApp Video/c.mp4", 1000);
        // Two message-store files that no clean may remove, next to a dated backup that category 9
        // takes.
        file("Databases/msgstore.db.crypt14", 500);
        file("Databases/msgstore.db", 50);
        file("Databases/msgstore-2024-01-01.1.db.crypt14", 13);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        CancellingProvider.home = null;
        // Closing the database and nulling the singleton makes the next test open a fresh
        // database.
        AppDatabase.getInstance(app).close();
        ReflectionHelpers.setStaticField(AppDatabase.class, "instance", null);
    }

    private void file(String path, long bytes) throws Exception {
        File f = new File(whatsapp, path);
        f.getParentFile().mkdirs();
        // setLength gives the file its exact size without writing any content.
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.setLength(bytes);
        }
    }

    private boolean exists(String path) {
        return new File(whatsapp, path).exists();
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 12 rows means the category list is complete; the flags mean no load, scan or size pass
        // is still running.
        assertTrue(TestHost.idleUntil(() -> !activity.loading && !activity.scanRunning && !activity.isCalculating
                && activity.categories.size() == 12));
        return activity;
    }

    private static String sizes(MainActivity activity, int type) {
        CategoryInfo row = activity.findCategory(type);
        // Joined as count;size so one equals checks both, for example "4;127".
        return row.count + ";" + row.size;
    }

    private void cleanSelected(MainActivity activity, int... types) {
        for (int type : types) {
            activity.findCategory(type).selected = true;
        }
        // Read before the click. The wait below also needs this count to change, because the flags
        // are already off before the clean starts.
        int before = activity.findCategory(types[0]).count;
        activity.cleanButton.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The clean button opens a confirmation, and its OK starts the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        // Done once the task has ended and the sizes were measured again.
        assertTrue(TestHost.idleUntil(() -> activity.deleteTask == null && activity.cleanupTask == null
                && !activity.loading && !activity.scanRunning && !activity.isCalculating
                && activity.findCategory(types[0]).count != before));
    }

    /** Images (Sent and Private too) and the dated backup are gone; msgstore.db* and the video stay. */
    private void assertImagesAndOldBackupsGone(MainActivity activity) {
        assertFalse(exists("Media/WhatsApp Images/a.jpg"));
        assertFalse(exists("Media/WhatsApp Images/Sent/b.jpg"));
        assertFalse(exists("Media/WhatsApp Images/Private/p.jpg"));
        assertFalse(exists("Media/WhatsApp Images/Sent/Private/q.jpg"));
        assertFalse(exists("Databases/msgstore-2024-01-01.1.db.crypt14"));
        assertTrue(exists("Databases/msgstore.db.crypt14"));
        assertTrue(exists("Databases/msgstore.db"));
        assertTrue(exists("Media/WhatsApp Video/c.mp4"));
        assertEquals("0;0", sizes(activity, 1));
    }

    @Test
    public void cleaningTwoSelectedCategoriesRemovesExactlyTheirFiles() {
        MainActivity activity = start();
        // Type 1 counts all four images, Sent and Private included. Type 9 counts only the dated
        // backup, not msgstore.db or msgstore.db.crypt14.
        assertEquals("4;127", sizes(activity, 1));
        assertEquals("1;13", sizes(activity, 9));

        cleanSelected(activity, 1, 9);

        assertImagesAndOldBackupsGone(activity);
        assertEquals("0;0", sizes(activity, 9));
        // The video category is untouched.
        assertEquals("1;1000", sizes(activity, 2));
    }

    @Test
    public void belowApi30TheCleanKeepsTheMessageStoreAndTakesSentAndPrivate() {
        // SDK 29 plus the storage permission takes the below-API-30 path; the result must be the
        // same as through the tree.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start();
        assertEquals("4;127", sizes(activity, 1));

        cleanSelected(activity, 1, 9);

        assertImagesAndOldBackupsGone(activity);
    }

    @Test
    public void cancellingTheCleanStopsAfterTheCurrentFileAndReportsTheCount() {
        MainActivity activity = start();
        CancellingProvider.home = activity;
        cleanSelected(activity, 1);

        int left = 0;
        for (String path : new String[]{"Media/WhatsApp Images/a.jpg", "Media/WhatsApp Images/Sent/b.jpg",
                "Media/WhatsApp Images/Private/p.jpg", "Media/WhatsApp Images/Sent/Private/q.jpg"}) {
            left += exists(path) ? 1 : 0;
        }
        // One delete went through before the cancel. So three of the four images stay, the count
        // drops to 3 and the toast reports 1 file.
        assertEquals(3, left);
        assertEquals(3, activity.findCategory(1).count);
        assertEquals(activity.getString(R.string.files_deleted_count, 1), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSheetMovesAWholeCategoryToTheTrash() throws Exception {
        MainActivity activity = start();
        moveImagesToTrashFromTheSheet(activity);

        assertFalse(exists("Media/WhatsApp Images/a.jpg"));
        assertFalse(exists("Media/WhatsApp Images/Sent/Private/q.jpg"));
        assertEquals("0;0", sizes(activity, 1));
        assertEquals("1;1000", sizes(activity, 2));
        // The trash is a folder of its own that holds the moved files under their names.
        File trash = FileOperations.getTrashDirectory(app);
        assertTrue(new File(trash, "a.jpg").exists());
        assertEquals(4, trash.list().length);
        List<FileEntry> rows = trashRows();
        assertEquals(4, rows.size());
        for (FileEntry row : rows) {
            // Each row keeps the document uri the file came from and the path of its copy in the
            // trash.
            assertTrue(row.originalPath.startsWith("content://"));
            assertTrue(new File(row.path).exists());
        }
        // The task field is cleared when the move ends.
        assertNull(activity.trashTask);

        // The drawer's Trash entry lists them.
        com.google.android.material.navigation.NavigationView nav = activity.findViewById(R.id.nav_view);
        // Choosing the Trash item opens TrashActivity, which must list the 4 rows.
        nav.getMenu().performIdentifierAction(R.id.nav_trash, 0);
        TrashActivity trashScreen = (TrashActivity) TestHost.follow(activity);
        assertTrue(TestHost.idleUntil(() -> trashScreen.entries.size() == 4));
        assertTrue(TestHost.screen(trashScreen).contains("q.jpg"));

        // A new file under a trashed one's name: a clean takes the file and leaves the trashed row.
        file("Media/WhatsApp Images/a.jpg", 7);
        // A fresh start rescans, so the new 7-byte a.jpg is counted. The clean deletes it outright
        // and the 4 trash rows stay.
        cleanSelected(start(), 1);
        assertFalse(exists("Media/WhatsApp Images/a.jpg"));
        assertEquals(4, trashRows().size());
        // Trashed in its turn, it gets a row of its own.
        file("Media/WhatsApp Images/a.jpg", 8);
        moveImagesToTrashFromTheSheet(start());
        // Moving the 8-byte file adds a fifth row beside the earlier a.jpg row.
        assertEquals(5, trashRows().size());
    }

    private void moveImagesToTrashFromTheSheet(MainActivity activity) {
        // Opens the category sheet as the home row's menu does, with the same source tag.
        activity.adapter.showOptions(activity.findCategory(1), "home_kebab");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        androidx.fragment.app.Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("category_sheet");
        assertNotNull(sheet);
        // In the sheet, this button starts the move to trash, which asks for confirmation first.
        sheet.requireView().findViewById(R.id.btn_open_gallery).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        // Done when no trash task remains, no load or scan runs and the images count is 0.
        assertTrue(TestHost.idleUntil(() -> activity.trashTask == null && !activity.loading && !activity.scanRunning
                && activity.findCategory(1).count == 0));
    }

    @SuppressWarnings("unchecked")
    private List<FileEntry> trashRows() throws Exception {
        // The read runs on its own thread while the test blocks on get. The flags ask for a
        // read-only connection without a transaction.
        java.util.concurrent.FutureTask<Object> read = new java.util.concurrent.FutureTask<>(() ->
                DBUtil.performBlocking(AppDatabase.getInstance(app), true, false, new TrashQuery(0, 0L)));
        new Thread(read).start();
        return (List<FileEntry>) read.get();
    }
}
