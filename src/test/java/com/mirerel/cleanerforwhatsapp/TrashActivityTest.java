/*
 * Tests the trash screen end to end on a temp storage root served by the document provider, with
 * the app granted the messaging app's media tree. Files are moved to the trash through
 * FileOperations on a worker thread, either by document URI or by plain path. TrashActivity is
 * then opened, its rows are laid out and selected by clicking, and a restore or delete is run.
 * Each test checks the disk, the trashed rows in the Room index, the trash directory,
 * MainActivity's trashChanged flag and the text on screen. Database reads run off the main thread
 * through a FutureTask. The database singleton is closed and cleared after each test, so the next
 * test opens it fresh.
 */
package com.mirerel.cleanerforwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.View;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import app.query.FileEntry;
import app.query.TrashQuery;
import functions.SqlFunction;
import model.MediaItem2;

/** J11 the Trash screen: list, restore, delete for good. */
@RunWith(RobolectricTestRunner.class)
public class TrashActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private File storage;
    private File whatsapp;
    private Uri tree;

    /**
     * Before each test the folder exists, the provider points at the temp root, the tree
     * permission is persisted and stored under wp_uri, and trashChanged is cleared so each test
     * sees only its own change.
     */
    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        storage = tmp.newFolder("storage");
        whatsapp = new File(storage, "Android/media/com.whatsapp/WhatsApp");
        whatsapp.mkdirs();
        ExternalStorageProvider.setRoot(storage);
        Robolectric.buildContentProvider(ExternalStorageProvider.class).create(ExternalStorageProvider.providerInfo());
        tree = DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, "primary:Android/media/com.whatsapp/WhatsApp");
        app.getContentResolver().takePersistableUriPermission(tree,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("wp_uri", tree.toString()).apply();
        MainActivity.trashChanged = false;
    }

    @After
    public void tearDown() {
        // Closing the database and nulling the static instance makes the next test's getInstance
        // build a new database rather than reuse a closed one.
        AppDatabase.getInstance(app).close();
        ReflectionHelpers.setStaticField(AppDatabase.class, "instance", null);
    }

    private File file(String path, long bytes) throws Exception {
        File f = new File(whatsapp, path);
        f.getParentFile().mkdirs();
        // setLength gives the file exactly that many bytes without writing them, so sizes such as
        // the 100 B shown later are exact.
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.setLength(bytes);
        }
        return f;
    }

    /** Moves a file to the trash the way the gallery does: by document URI, or by path below API 30. */
    private void trash(File f, boolean byUri) {
        MediaItem2 item = new MediaItem2();
        item.name = f.getName();
        item.size = f.length();
        item.path = byUri ? DocumentsContract.buildDocumentUriUsingTree(tree, ExternalStorageProvider.documentId(f)).toString()
                : f.getAbsolutePath();
        // The move runs on its own thread, joined at once, because it does database work that Room
        // keeps off the main thread. Afterwards the original must be gone from its folder.
        Thread worker = new Thread(() -> assertNotNull(FileOperations.moveToTrash(app,
                AppDatabase.getInstance(app).fileRepository(), item, false, null)));
        worker.start();
        try {
            worker.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertFalse(f.exists());
    }

    private TrashActivity open(int rows) {
        TrashActivity activity = Robolectric.buildActivity(TrashActivity.class).setup().get();
        // Waits until both the activity's entries and its adapter hold the expected count. It then
        // measures and lays out the recycler at 1080 by 1920, so its rows exist as children that
        // can be clicked.
        assertTrue(TestHost.idleUntil(() -> activity.entries.size() == rows && activity.adapter.getItemCount() == rows));
        RecyclerView list = activity.list;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return activity;
    }

    private static void selectAll(TrashActivity activity) {
        // Clicks every laid-out row, each click being expected to add that row to selectedIds. The
        // assertion then checks that every entry ended up selected, which holds only if all rows
        // fit on the laid-out list.
        for (int i = 0; i < activity.list.getChildCount(); i++) {
            activity.list.getChildAt(i).performClick();
        }
        assertEquals(activity.entries.size(), activity.selectedIds.size());
    }

    /** The trashed rows of the index, read off the main thread as Room requires. */
    private List<FileEntry> trashRows() throws Exception {
        return rows(new TrashQuery(0, 0L));
    }

    /** "document id=name" of each index row outside the trash that a document id keys, sorted. */
    private List<String> liveDocuments() throws Exception {
        return rows(connection -> {
            // Joins each document id with its stored name, keeping only rows not in the trash
            // whose uri starts with the primary: prefix. The result is ordered by that joined
            // text, so it compares directly with a sorted disk listing.
            SQLiteStatement st = ((SQLiteConnection) connection).prepare("SELECT uri || '=' || diplay_name"
                    + " FROM fileentity WHERE is_in_trash = 0 AND uri LIKE 'primary:%' ORDER BY 1");
            List<String> rows = new ArrayList<>();
            while (st.step()) {
                rows.add(st.getText(0));
            }
            st.close();
            return rows;
        });
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> rows(SqlFunction query) throws Exception {
        // Runs the query through Room's blocking helper on a new thread and waits on the future; a
        // failure in the query comes out of get() as an ExecutionException.
        java.util.concurrent.FutureTask<Object> read = new java.util.concurrent.FutureTask<>(() ->
                DBUtil.performBlocking(AppDatabase.getInstance(app), true, false, query));
        new Thread(read).start();
        return (List<T>) read.get();
    }

    private static void waitIdle(TrashActivity activity) {
        // Waits for the busy flag to clear and then for the loading view to be gone, each within
        // the 10 s limit, before any result is checked.
        assertTrue(TestHost.idleUntil(() -> !activity.busy));
        assertTrue(TestHost.idleUntil(() -> activity.loadingView.getVisibility() == View.GONE));
    }

    @Test
    public void restoredFilesGoBackToTheirFolders() throws Exception {
        File a = file("Media/WhatsApp Images/a.jpg", 100);
        File b = file("Media/WhatsApp Images/Sent/b.jpg", 20);
        // One file goes by URI and one by path, so both ways of restoring are covered.
        trash(a, true);
        trash(b, false);
        TrashActivity activity = open(2);
        assertTrue(TestHost.screen(activity).contains("a.jpg"));
        assertTrue(TestHost.screen(activity).contains("b.jpg"));
        // The 100-byte file's size appears as 100 B on screen.
        assertTrue(TestHost.screen(activity).contains("100 B"));

        selectAll(activity);
        activity.findViewById(R.id.trash_restore).performClick();
        waitIdle(activity);
        assertTrue(TestHost.idleUntil(() -> activity.entries.isEmpty()));

        // Each file is back at its original path with its full length, 100 and 20 bytes.
        assertEquals(100, a.length());
        assertEquals(20, b.length());
        assertTrue(trashRows().isEmpty());
        // Neither the trash directory nor the index holds anything trashed any more, and the
        // static trashChanged flag has been set.
        assertEquals(0, FileOperations.getTrashDirectory(app).list().length);
        assertTrue(MainActivity.trashChanged);
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
        // The summary counts both restored files.
        assertTrue(TestHost.screen(activity).contains("2 files restored"));
    }

    @Test
    public void deletedFilesAreGoneFromTheTrashAndTheDisk() throws Exception {
        trash(file("Media/WhatsApp Video/c.mp4", 30), true);
        trash(file("Media/WhatsApp Video/d.mp4", 40), true);
        trash(file("Media/WhatsApp Video/e.mp4", 50), true);
        TrashActivity activity = open(3);

        // One row's own delete button: that file only.
        activity.list.getChildAt(0).findViewById(R.id.trash_item_delete).performClick();
        // The single-row delete goes through the confirmation dialog, which is answered with its
        // positive button.
        confirm();
        waitIdle(activity);
        assertTrue(TestHost.idleUntil(() -> activity.entries.size() == 2));
        assertTrue(TestHost.screen(activity).contains("File deleted for good"));

        // The rest through the selection.
        activity.list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        activity.list.layout(0, 0, 1080, 1920);
        // The list is measured and laid out again after the first delete, so that selectAll clicks
        // the two rows that remain.
        selectAll(activity);
        activity.findViewById(R.id.trash_delete).performClick();
        confirm();
        waitIdle(activity);
        assertTrue(TestHost.idleUntil(() -> activity.entries.isEmpty()));

        assertTrue(trashRows().isEmpty());
        assertEquals(0, FileOperations.getTrashDirectory(app).list().length);
        // Deleting from the trash does not recreate the original file at its old path.
        assertFalse(new File(whatsapp, "Media/WhatsApp Video/c.mp4").exists());
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
        // The summary counts only the two files deleted through the selection; the single delete
        // showed its own message earlier.
        assertTrue(TestHost.screen(activity).contains("2 files deleted for good"));
    }

    private static void confirm() {
        // Drains the main looper so the dialog shown by the click exists before it is fetched; it
        // is an appcompat dialog, hence the cast to reach its positive button.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void restoreWhenTheOriginalFolderIsGone() throws Exception {
        File byPath = file("Media/WhatsApp Audio/a.opus", 10);
        File byUri = file("Media/WhatsApp Documents/d.pdf", 20);
        trash(byPath, false);
        trash(byUri, true);
        // Both original folders are removed after trashing, so the restore meets a missing parent
        // folder for each file.
        deleteTree(new File(whatsapp, "Media/WhatsApp Audio"));
        deleteTree(new File(whatsapp, "Media/WhatsApp Documents"));
        TrashActivity activity = open(2);

        selectAll(activity);
        activity.findViewById(R.id.trash_restore).performClick();
        waitIdle(activity);

        // A path is written again with its folders; the granted tree gets no folder it lost, so
        // that file stays in the trash.
        assertEquals(10, byPath.length());
        assertFalse(byUri.exists());
        List<FileEntry> left = trashRows();
        assertEquals(1, left.size());
        assertEquals("d.pdf", left.get(0).name);
        // The file that stays in the trash keeps its index row, and that row's path points at a
        // file that still exists.
        assertTrue(new File(left.get(0).path).exists());
        assertTrue(TestHost.idleUntil(() -> activity.entries.size() == 1));
        // The screen reports the partial failure while one entry remains in the list.
        assertTrue(TestHost.screen(activity).contains("Some files could not be restored"));
    }

    @Test
    public void restoreWhenAFileOfThatNameExists() throws Exception {
        File byPath = file("Media/WhatsApp Images/a.jpg", 10);
        File byUri = file("Media/WhatsApp Images/b.jpg", 20);
        trash(byPath, false);
        trash(byUri, true);
        // New files of the same names take the originals' places, 1 and 2 bytes long, unlike the
        // trashed 10 and 20, so each outcome can be told apart by length.
        file("Media/WhatsApp Images/a.jpg", 1);
        file("Media/WhatsApp Images/b.jpg", 2);
        // The home screen's scan puts the new files in the index.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home scan must finish and category 1 must count both new files, so they are in the
        // index before the restore runs.
        assertTrue(TestHost.idleUntil(() -> !home.loading && !home.scanRunning && !home.isCalculating
                && home.findCategory(1).count == 2));
        TrashActivity activity = open(2);

        selectAll(activity);
        activity.findViewById(R.id.trash_restore).performClick();
        waitIdle(activity);

        // A path replaces the file of that name; the tree keeps it and writes the restored one
        // beside it. The index holds one row per document, under the document's own name.
        assertEquals(10, byPath.length());
        assertEquals(2, byUri.length());
        // Three files remain in the folder: a.jpg, now 10 bytes, the new b.jpg of 2 bytes, and the
        // restored 20-byte file under another name; exactly one file has 20 bytes.
        File[] images = byUri.getParentFile().listFiles();
        assertEquals(3, images.length);
        List<String> disk = new ArrayList<>();
        int restored = 0;
        for (File f : images) {
            disk.add(ExternalStorageProvider.documentId(f) + "=" + f.getName());
            restored += f.length() == 20 ? 1 : 0;
        }
        assertEquals(1, restored);
        Collections.sort(disk);
        // Each file on disk appears exactly once in the live index under its own document id and
        // name; a duplicate or stale row would make the two sorted lists differ.
        assertEquals(disk, liveDocuments());
        assertTrue(trashRows().isEmpty());
    }

    private static void deleteTree(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        // Children are deleted first because File.delete removes only empty directories.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
