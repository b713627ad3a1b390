/*
 * Tests the per-category gallery screen under Robolectric. Each test writes small files with known
 * bytes and timestamps into a temporary WhatsApp folder, opens GalleryActivity for one category
 * and waits on a tab. It then checks the listed items, sort order, duplicate groups, and moving
 * files to the trash and back with undo. Tab 0 holds received files, tab 1 Sent files and tab 2
 * duplicate groups. By default SDK_INT is forced to 29 so files are read by path; grantTreeAndScan
 * restores the real level and indexes a served document tree, so the same checks run on content
 * URIs.
 */
package com.mirerel.cleanerforwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.DocumentsContract;
import android.view.WindowManager;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.callbacks.SortComparator;
import model.MediaItem2;

/** The gallery of one category (J7) and moving its files to the trash with undo (J8). */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = ApplicationProvider.getApplicationContext();
    private int sdk;
    /**
     * The Images category folder; setUp also creates its Sent subfolder so the Sent tab has a
     * folder to read even when it is empty.
     */
    private File images;

    @Before
    public void setUp() throws IOException {
        // The folder is read by path, as on Android before 11.
        sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        File root = tmp.newFolder("WhatsApp");
        images = new File(root, "Media/WhatsApp Images");
        assertTrue(new File(images, "Sent").mkdirs());
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("wp_folder", root.getAbsolutePath()).putString("wp_folder_name", "WhatsApp").commit();
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        AppDatabase.getInstance(context).close();
        ReflectionHelpers.setStaticField(AppDatabase.class, "instance", null);
    }

    /** Android 11+: the folder is a granted document tree; the home screen's scan indexes it for the tabs. */
    private void grantTreeAndScan() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        // Three parents up from images is the temporary root that holds WhatsApp, so the
        // provider's document id "primary:WhatsApp" names the WhatsApp folder.
        ExternalStorageProvider.setRoot(images.getParentFile().getParentFile().getParentFile());
        Robolectric.buildContentProvider(ExternalStorageProvider.class).create(ExternalStorageProvider.providerInfo());
        TestHost.grantAndScan(DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, "primary:WhatsApp"));
    }

    private static File write(File dir, String name, String content, long modified) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        // Asserting the result makes a failed timestamp change stop the test rather than quietly
        // spoil the order checks.
        assertTrue(file.setLastModified(modified));
        return file;
    }

    private GalleryActivity open() {
        Intent intent = new Intent(context, GalleryActivity.class).putExtra("type", 1).putExtra("name", "Images");
        // setup() runs create, start and resume, so the activity is resumed when returned.
        return Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
    }

    /** Shows the tab at this position and waits for its files. */
    private GalleryActivity.GalleryFragment tab(GalleryActivity activity, int position) {
        TestHost.screen(activity);
        activity.viewPager.setCurrentItem(position, false);
        // The wait needs the page to have started loading, its fragment to exist, no load task
        // pending and loading clear; fragments are looked up by position + 1, so tab 0 is fragment
        // 1.
        assertTrue(TestHost.idleUntil(() -> {
            GalleryActivity.GalleryFragment f = activity.findFragment(position + 1);
            // Any position past 1 reads thirdPageLoaded, so only three tabs are handled here.
            boolean started = position == 0 ? activity.firstPageLoaded : position == 1 ? activity.secondPageLoaded : activity.thirdPageLoaded;
            return f != null && started && f.loadTask == null && !f.loading;
        }));
        TestHost.screen(activity);
        return activity.findFragment(position + 1);
    }

    private static List<String> names(List items) {
        List<String> names = new ArrayList<>();
        // Each raw item is cast to MediaItem2; a list holding anything else throws
        // ClassCastException.
        for (Object o : items) names.add(((MediaItem2) o).name);
        return names;
    }

    @Test
    public void tabsListReceivedAndSentFilesLargestFirst() throws IOException {
        // small.jpg is 10 bytes and big.jpg 31; the hidden file and the .xyz file are expected to
        // be left out, so the received tab shows big then small, 2 files.
        write(images, "small.jpg", "0123456789", 1_000_000L);
        write(images, "big.jpg", "0123456789012345678901234567890", 2_000_000L);
        write(images, ".hidden.jpg", "0123456789", 3_000_000L);
        write(images, "notes.xyz", "0123456789", 3_000_000L);
        write(new File(images, "Sent"), "sent.jpg", "01234", 4_000_000L);
        GalleryActivity activity = open();

        GalleryActivity.GalleryFragment received = tab(activity, 0);
        assertEquals(Arrays.asList("big.jpg", "small.jpg"), names(received.adapter.items));
        assertTrue(TestHost.screen(activity).contains("2 files"));

        GalleryActivity.GalleryFragment sent = tab(activity, 1);
        // The 5-byte sent.jpg shows only on the Sent tab and not among the received files.
        assertEquals(Collections.singletonList("sent.jpg"), names(sent.items));
    }

    @Test
    public void documentRowsShowTheirOwnNameEvenWhenItNamesASound() throws IOException {
        File docs = new File(images.getParentFile(), "WhatsApp Documents");
        assertTrue(docs.mkdirs());
        // Voice memo.txt is 10 bytes and report.txt 5, so largest first puts the memo at row 0;
        // each row's title must equal the item's own name.
        write(docs, "Voice memo.txt", "0123456789", 1_000L);
        write(docs, "report.txt", "01234", 2_000L);
        Intent intent = new Intent(context, GalleryActivity.class).putExtra("type", 5).putExtra("name", "Documents");
        GalleryActivity.GalleryFragment rows = tab(Robolectric.buildActivity(GalleryActivity.class, intent).setup().get(), 0);

        assertEquals(Arrays.asList("Voice memo.txt", "report.txt"), names(rows.items));
        for (int i = 0; i < 2; i++) {
            app.list.MediaViewHolder row = (app.list.MediaViewHolder) rows.recyclerView.findViewHolderForAdapterPosition(i);
            assertEquals(names(rows.items).get(i), row.titleText.getText().toString());
        }
    }

    @Test
    public void duplicatesTabGroupsEqualContentNotEqualSize() throws IOException {
        // a and b share the 12-byte text "same content", c has the same length with other bytes,
        // and d has a 16-byte length of its own; only a and b may group, which shows contents are
        // compared, not sizes alone.
        File a = write(images, "a.jpg", "same content", 1_000L);
        File b = write(new File(images, "Sent"), "b.jpg", "same content", 2_000L);
        write(images, "c.jpg", "diff content", 3_000L);
        write(images, "d.jpg", "unique size here", 4_000L);
        GalleryActivity activity = open();

        GalleryActivity.GalleryFragment duplicates = tab(activity, 2);
        assertEquals(1, duplicates.items.size());
        MediaItem2 group = (MediaItem2) duplicates.items.get(0);
        List<String> paths = new ArrayList<>(group.duplicates);
        paths.add(group.path);
        // After sorting, the Sent path comes first: at the first difference "…/Sent/b.jpg" has 'S'
        // (0x53), which sorts before 'a' (0x61) in "…/a.jpg".
        Collections.sort(paths);
        assertEquals(Arrays.asList(new File(images, "Sent/b.jpg").getAbsolutePath(), new File(images, "a.jpg").getAbsolutePath()),
                paths);
        assertFalse(group.hash.equals("0"));

        // Below Android 11 the trash screen lists the copy from its new index row.
        String copy = trashCopy(activity, a, b);
        TrashActivity trash = Robolectric.buildActivity(TrashActivity.class).setup().get();
        assertTrue(TestHost.idleUntil(() -> trash.entries.size() == 1 && copy.equals(trash.entries.get(0).name)));
    }

    /** Moves the group's extra copy to the trash, where the file keeps the copy's own name, returned here. */
    private String trashCopy(GalleryActivity activity, File a, File b) {
        // Selecting all on the duplicates tab must pick only the group's extra copy, since exactly
        // one file ends up in the trash.
        tab(activity, 2).selectAll(true);
        activity.confirmMoveToTrash();
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        // The undo snackbar appearing marks the end of the move.
        assertTrue(TestHost.idleUntil(() -> undo(activity) != null));
        // Whichever of a or b is gone is the copy; the trash folder must then hold that one name
        // and nothing else.
        String copy = (a.exists() ? b : a).getName();
        assertEquals(Collections.singletonList(copy), Arrays.asList(FileOperations.getTrashDirectory(context).list()));
        return copy;
    }

    private static View undo(GalleryActivity activity) {
        // Looks up the Material snackbar's action button in the whole window; it is null while no
        // snackbar is shown.
        return activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
    }

    @Test
    public void onApi30TheTabsComeFromTheIndexOfTheGrantedTree() throws IOException {
        File a = write(images, "a.jpg", "same content", 1_000L);
        File b = write(new File(images, "Sent"), "b.jpg", "same content", 2_000L);
        write(images, "c.jpg", "diff content", 3_000L);
        grantTreeAndScan();
        GalleryActivity activity = open();

        // a and c are both 12 bytes and stay in a, c order; their paths are content URIs from the
        // index rather than file paths.
        assertEquals(Arrays.asList("a.jpg", "c.jpg"), names(tab(activity, 0).items));
        assertTrue(((MediaItem2) tab(activity, 0).items.get(0)).path.startsWith("content://"));
        assertEquals(Collections.singletonList("b.jpg"), names(tab(activity, 1).items));
        GalleryActivity.GalleryFragment duplicates = tab(activity, 2);
        assertEquals(1, duplicates.items.size());
        assertEquals(1, ((MediaItem2) duplicates.items.get(0)).duplicates.size());

        trashCopy(activity, a, b);
        undo(activity).performClick();
        // Undo must return the moved copy to its folder so both files exist again.
        assertTrue(TestHost.idleUntil(() -> a.exists() && b.exists()));
    }

    @Test
    public void onApi30SelectedFilesGoToTrashThroughTheIndex() throws IOException {
        File a = write(images, "a.jpg", "aaaaaaaaaaaaaaaaaaaa", 1_000L);
        File b = write(images, "b.jpg", "bbbbbbbbbbbbbbb", 2_000L);
        grantTreeAndScan();
        GalleryActivity activity = open();
        GalleryActivity.GalleryFragment fragment = tab(activity, 0);

        fragment.selectAll(true);
        activity.confirmMoveToTrash();
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        // Both files must leave the folder and the tab must empty, after which the empty view is
        // shown.
        assertTrue(TestHost.idleUntil(() -> !a.exists() && !b.exists() && fragment.items.isEmpty()));
        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
    }

    @Test
    public void aSortChangedInTheSettingsIsAppliedWhenTheGalleryComesBack() throws IOException {
        write(images, "old.jpg", "0123456789012345678901234567890", 1_000_000L);
        write(images, "new.jpg", "0123456789", 9_000_000L);
        Intent intent = new Intent(context, GalleryActivity.class).putExtra("type", 1).putExtra("name", "Images");
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class, intent).setup();
        GalleryActivity.GalleryFragment fragment = tab(controller.get(), 0);
        // Default order: old.jpg (31 bytes, older) before new.jpg (10 bytes, newer).
        assertEquals(Arrays.asList("old.jpg", "new.jpg"), names(fragment.adapter.items));

        // The sort is changed while the activity is paused; on resume the fragment re-sorts, and
        // the wait ends once sorting is false and the adapter's searchQuery holds "3".
        controller.pause();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("sort", "3").commit();
        controller.resume();
        assertTrue(TestHost.idleUntil(() -> !fragment.sorting && "3".equals(fragment.adapter.searchQuery)));
        assertEquals(Arrays.asList("new.jpg", "old.jpg"), names(fragment.adapter.items));
    }

    @Test
    public void sortModesOrderBySizeOrDate() {
        // Sizes rise small < mid < big while dates fall, so size order and date order are each
        // other's reverse and every mode must give one of the two lists.
        MediaItem2 small = item("small", 10, 300);
        MediaItem2 big = item("big", 30, 100);
        MediaItem2 mid = item("mid", 20, 200);
        List<MediaItem2> list = new ArrayList<>(Arrays.asList(small, big, mid));
        String[] expected = {"[big, mid, small]", "[small, mid, big]", "[small, mid, big]", "[big, mid, small]"};
        for (int mode = 23; mode <= 26; mode++) {
            list.sort(new SortComparator(mode));
            // expected[mode - 23] maps modes 23 to 26 onto indexes 0 to 3; for example mode 25
            // reads index 2, small, mid, big.
            assertEquals("mode " + mode, expected[mode - 23], names(list).toString());
        }
    }

    private static MediaItem2 item(String name, long size, long modified) {
        MediaItem2 item = new MediaItem2();
        item.name = name;
        item.size = size;
        item.lastModified = modified;
        return item;
    }

    @Test
    public void twoSelectedFilesGoToTrashAndUndoBringsThemBack() throws IOException {
        // Sizes 20, 15 and 10 bytes put a at row 0 and b at row 1 under largest first, so the long
        // press and the tap select a and b.
        File a = write(images, "a.jpg", "aaaaaaaaaaaaaaaaaaaa", 1_000L);
        File b = write(images, "b.jpg", "bbbbbbbbbbbbbbb", 2_000L);
        File c = write(images, "c.jpg", "cccccccccc", 3_000L);
        GalleryActivity activity = open();
        GalleryActivity.GalleryFragment fragment = tab(activity, 0);

        // A long press starts the selection, a tap adds a second file.
        RecyclerView list = fragment.recyclerView;
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_base).performLongClick();
        TestHost.screen(activity);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout_base).performClick();
        assertEquals(View.VISIBLE, activity.selectionBar.getVisibility());
        activity.findViewById(R.id.btn_move_to_trash).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.okButton).performClick();

        assertTrue(TestHost.idleUntil(() -> !a.exists() && !b.exists() && fragment.items.size() == 1));
        assertTrue(c.exists());
        assertEquals(Collections.singletonList("c.jpg"), names(fragment.items));
        assertEquals(View.GONE, activity.selectionBar.getVisibility());
        // Only c is left, so the summary reads 1 file of 10 bytes.
        assertTrue(TestHost.screen(activity).contains("1 files · 10 B"));

        View undo = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
        assertNotNull(undo);
        undo.performClick();
        assertTrue(TestHost.idleUntil(() -> a.exists() && b.exists()));
        // The files come back first, then the list reloads to all three items.
        assertTrue(TestHost.idleUntil(() -> fragment.items.size() == 3));
    }

    @Test
    public void largeFilesNeedPremium() throws IOException {
        write(images, "big.jpg", "0123456789", 1_000L);
        // With the limit at "0", even the 10-byte file is expected to show the large-files bar.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("gallery_large_file_mb", "0").commit();
        GalleryActivity activity = open();
        GalleryActivity.GalleryFragment fragment = tab(activity, 0);
        assertEquals(View.VISIBLE, fragment.largeFilesBar.getVisibility());

        activity.findViewById(R.id.chip_large_files).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // Tapping the chip must open a dialog that mentions Premium and must leave the selection
        // empty.
        assertEquals(0, fragment.adapter.getSelectedItems().size());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("Premium"));
    }

    @Test
    public void onApi30FilesThatCannotBeReadAreNoDuplicates() throws IOException {
        // Both files are 11 bytes, so only their contents could tell them apart; after the scan
        // their index rows remain but their bytes cannot be read, and no group may form.
        File a = write(images, "a.jpg", "content one", 1_000L);
        File b = write(images, "b.jpg", "content two", 2_000L);
        grantTreeAndScan();
        // Both leave the folder after the scan, so their contents cannot be compared.
        assertTrue(a.delete() && b.delete());
        GalleryActivity activity = open();
        assertEquals(Collections.emptyList(), names(tab(activity, 2).items));
    }

    @Test
    public void onApi30ACancelKeepsARecordOfEveryFileAlreadyMoved() throws IOException {
        try (RandomAccessFile big = new RandomAccessFile(new File(images, "big.jpg"), "rw")) {
            // 256 MiB by setLength, with no data written, makes this the largest file, so it is
            // listed and moved first.
            big.setLength(256L << 20);
        }
        List<File> small = new ArrayList<>();
        // Six 12-byte files dated 1,000 to 6,000 ms.
        for (int i = 1; i <= 6; i++) small.add(write(images, "s" + i + ".jpg", "small file " + i, i * 1_000L));
        grantTreeAndScan();
        GalleryActivity activity = open();
        GalleryActivity.GalleryFragment fragment = tab(activity, 0);

        // The largest file goes first; the cancel comes once a small one has left the folder.
        fragment.selectAll(true);
        activity.confirmMoveToTrash();
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        long end = System.currentTimeMillis() + 10_000;
        while (small.stream().allMatch(File::exists) && System.currentTimeMillis() < end) Thread.onSpinWait();
        progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The button closes the dialog at once; the run ends when it lets the screen sleep again.
        assertTrue(TestHost.idleUntil(() -> (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0));

        // Every name in the trash folder must have a matching trash entry, and every file the tab
        // still lists must still be in the folder.
        List<String> trashed = new ArrayList<>(Arrays.asList(FileOperations.getTrashDirectory(context).list()));
        Collections.sort(trashed);
        assertFalse(trashed.isEmpty());
        TrashActivity trash = Robolectric.buildActivity(TrashActivity.class).setup().get();
        assertTrue(TestHost.idleUntil(() -> trash.entries.stream().map(e -> e.name).sorted().toList().equals(trashed)));
        for (String name : names(fragment.items)) assertTrue(name, new File(images, name).exists());
    }
}
