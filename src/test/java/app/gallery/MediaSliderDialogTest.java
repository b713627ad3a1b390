/*
 * Robolectric tests that open files from the gallery screen in the slider dialog and drive its
 * pages and buttons. setUp lays out a temporary folder, points the preferences at it and forces
 * SDK 29, so files are read as plain paths; tearDown restores the level. openFromGallery starts
 * the activity, waits for the tab to load and taps the named file. shown finds the dialog by tag
 * and lays it out, and pageOf swipes to a file and returns its view holder. The last three tests
 * use openDocuments, which serves a document tree from a local provider and answers the folder
 * picker through pickFolder.
 */
package app.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.android.externalstorage.ExternalStorageProvider;
import com.mirerel.cleanerforwhatsapp.GalleryActivity;
import com.mirerel.cleanerforwhatsapp.R;
import com.mirerel.cleanerforwhatsapp.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import model.MediaItem2;

/** The media viewer (J9) and its actions on the shown file (J10). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class MediaSliderDialogTest {
    // Each test gets its own folder, deleted afterwards, so files from one test never appear in
    // another.
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = ApplicationProvider.getApplicationContext();
    // The SDK level before setUp changed it; tearDown restores it.
    private int sdk;
    private File docs;
    private ActivityController<GalleryActivity> controller;
    private GalleryActivity gallery;
    private GalleryActivity.GalleryFragment tab;

    @Before
    public void setUp() throws IOException {
        // The documents are read by path, as before Android 11.
        sdk = Build.VERSION.SDK_INT;
        // SDK_INT is static, and ReflectionHelpers overwrites it for the whole JVM, which is why
        // tearDown must restore it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        File root = tmp.newFolder("WhatsApp");
        docs = new File(root, "Media/WhatsApp Documents");
        // mkdirs returns false if the folder exists already or cannot be made; either case would
        // give the gallery the wrong content.
        assertTrue(docs.mkdirs());
        // commit writes the preferences synchronously before the test goes on.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("wp_folder", root.getAbsolutePath()).putString("wp_folder_name", "WhatsApp").commit();
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    // Writes exactly the given bytes, replacing any file of that name.
    private static File write(File dir, String name, byte[] content) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    private static File png(File dir, String name) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 40 by 30 PNG, so the image page can decode it into a drawable.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Opens the gallery of the category type and taps the named file. */
    private MediaSliderDialog openFromGallery(int type, String name) {
        Intent intent = new Intent(context, GalleryActivity.class).putExtra("type", type);
        // setup drives the activity through create, start, resume and visible, so the tab exists
        // before it is looked up.
        controller = Robolectric.buildActivity(GalleryActivity.class, intent).setup();
        gallery = controller.get();
        tab = gallery.findFragment(1);
        // The list is complete only once no load task remains and the loading flag is off.
        assertTrue(TestHost.idleUntil(() -> tab.loadTask == null && !tab.loading));
        TestHost.screen(gallery);
        int position = -1;
        // If the name is absent, position stays -1, no view holder is found and the click throws.
        // With duplicate names, the last match wins.
        for (int i = 0; i < tab.items.size(); i++) {
            if (((MediaItem2) tab.items.get(i)).name.equals(name)) position = i;
        }
        tab.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.layout_base).performClick();
        return shown();
    }

    private MediaSliderDialog shown() {
        // The dialog fragment is added by a fragment transaction that runs on the main looper, so
        // it can be found only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        MediaSliderDialog slider = (MediaSliderDialog) gallery.getSupportFragmentManager().findFragmentByTag("universal_media_slider");
        assertNotNull(slider);
        layout(slider);
        return slider;
    }

    private static void layout(MediaSliderDialog slider) {
        View root = slider.getDialog().getWindow().getDecorView();
        // An exact 1080 by 1920 pass gives the pager a size so it can create and bind its pages;
        // the idle then runs whatever the layout posted.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Swipes to the named file and returns its page. */
    private static RecyclerView.ViewHolder pageOf(MediaSliderDialog slider, String name) {
        int position = -1;
        for (int i = 0; i < slider.items.size(); i++) {
            if (slider.items.get(i).name.equals(name)) position = i;
        }
        // false skips the smooth-scroll animation, so the page becomes current at once.
        slider.pager.setCurrentItem(position, false);
        layout(slider);
        assertEquals(position, slider.currentPosition);
        // The pager's first child is its internal RecyclerView, which holds the page view holders.
        RecyclerView.ViewHolder page = ((RecyclerView) slider.pager.getChildAt(0)).findViewHolderForAdapterPosition(position);
        // Checking the title guards against a holder that was recycled for another file.
        assertEquals(name, ((TextView) page.itemView.findViewById(R.id.obTextView)).getText().toString());
        return page;
    }

    // Takes a raw ArrayList so both the slider's list and the tab's list can be passed; each
    // element is cast to MediaItem2.
    private static boolean contains(ArrayList items, String name) {
        for (Object o : items) {
            if (((MediaItem2) o).name.equals(name)) return true;
        }
        return false;
    }

    // With type 5 the gallery lists all five files written here, and each kind of file gets its
    // own view holder class.
    @Test
    public void eachFileOpensOnItsPageWithItsContentOrControls() throws IOException {
        png(docs, "photo.png");
        // ShadowPdfRenderer counts the two "/Type /Page" objects and skips "/Type /Pages", so the
        // renderer reports 2 pages and the counter reads "1 / 2".
        write(docs, "report.pdf", "%PDF-1.4\n1 0 obj << /Type /Pages /Count 2 >>\n2 0 obj << /Type /Page >>\n3 0 obj << /Type /Page >>\n%%EOF".getBytes(StandardCharsets.ISO_8859_1));
        write(docs, "notes.txt", "first line\r\nsecond line".getBytes(StandardCharsets.UTF_8));
        // Zero bytes of no known kind fall to the generic holder, which titles the page with the
        // extension in capitals, dot included.
        write(docs, "letter.docx", new byte[300]);
        write(docs, "clip.mp4", new byte[400]);
        MediaSliderDialog slider = openFromGallery(5, "photo.png");

        // The help shows once; "Got it" hides it for good.
        assertEquals(View.VISIBLE, slider.helpOverlay.getVisibility());
        slider.getView().findViewById(R.id.btnGotIt).performClick();
        assertEquals(View.GONE, slider.helpOverlay.getVisibility());
        // The help flag is stored as a preference, so the overlay stays hidden on later opens.
        assertFalse(slider.prefs.getBoolean("showHelp", true));

        RecyclerView.ViewHolder image = pageOf(slider, "photo.png");
        assertTrue(image instanceof PhotoViewHolder);
        // The drawable arrives asynchronously, so the test waits for it.
        assertTrue(TestHost.idleUntil(() -> ((PhotoViewHolder) image).photoView.getDrawable() != null));

        PdfViewHolder pdf = (PdfViewHolder) pageOf(slider, "report.pdf");
        assertTrue(TestHost.idleUntil(() -> pdf.pageAdapter != null && pdf.pageAdapter.bitmaps.size() == 2));
        assertEquals("1 / 2", pdf.pageCounter.getText().toString());
        assertEquals(2, pdf.pageList.getAdapter().getItemCount());

        TextItemViewHolder text = (TextItemViewHolder) pageOf(slider, "notes.txt");
        // The CRLF in the file comes out as a bare newline, and the last line also ends with one.
        assertTrue(TestHost.idleUntil(() -> text.textView.getText().toString().equals("first line\nsecond line\n")));

        MediaItemViewHolder other = (MediaItemViewHolder) pageOf(slider, "letter.docx");
        assertEquals(".DOCX", other.titleText.getText().toString());

        // Video starts muted with its controls; the sound button turns the sound on.
        VideoViewHolder video = (VideoViewHolder) pageOf(slider, "clip.mp4");
        // The player belongs to the current page only once playingIndex equals currentPosition.
        assertTrue(TestHost.idleUntil(() -> slider.player != null && slider.playingIndex == slider.currentPosition));
        // Volume 0 is the muted start; the mute button switches it to 1.
        assertEquals(0f, slider.player.getVolume(), 0f);
        assertEquals(View.VISIBLE, video.controlsRow.getVisibility());
        video.muteButton.performClick();
        assertEquals(1f, slider.player.getVolume(), 0f);

        // Leaving the video stops it.
        pageOf(slider, "notes.txt");
        // -1 means no page owns the player.
        assertEquals(-1, slider.playingIndex);
    }

    // recreate destroys and rebuilds the activity as a rotation would. The slider must come back
    // under its tag with both files and still reach b.png.
    @Test
    public void aRotationRecreatesTheViewerWithItsFiles() throws IOException {
        png(docs, "a.png");
        png(docs, "b.png");
        openFromGallery(5, "b.png");

        controller.recreate();
        gallery = controller.get();
        MediaSliderDialog slider = shown();
        assertEquals(2, slider.items.size());
        pageOf(slider, "b.png");
    }

    @Test
    public void trashMovesTheShownFileAndUndoBringsItBack() throws IOException {
        File photo = png(docs, "photo.png");
        png(docs, "other.png");
        MediaSliderDialog slider = openFromGallery(5, "photo.png");
        pageOf(slider, "photo.png");

        // Delete asks first; the file moves only after the dialog's OK is clicked.
        slider.getView().findViewById(R.id.btnDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.okButton).performClick();

        // Both the file on disk and the slider's list must change. The tab loses photo.png but
        // keeps other.png.
        assertTrue(TestHost.idleUntil(() -> !photo.exists() && slider.items.size() == 1));
        assertFalse(contains(slider.items, "photo.png"));
        assertFalse(contains(tab.items, "photo.png"));
        assertTrue(contains(tab.items, "other.png"));

        // The undo action is a Snackbar button, found by Material's own id in the dialog's window.
        View undo = slider.getView().getRootView().findViewById(com.google.android.material.R.id.snackbar_action);
        assertNotNull(undo);
        undo.performClick();
        assertTrue(TestHost.idleUntil(() -> photo.exists() && contains(tab.items, "photo.png")));
    }

    // The PDF goes to the public Downloads folder, which is created here if the emulated storage
    // lacks it.
    @Test
    public void belowApi30MoveTakesTheFileToThePublicFolderOfItsKind() throws IOException {
        File report = write(docs, "report.pdf", "%PDF-1.4 /Type /Page".getBytes(StandardCharsets.ISO_8859_1));
        png(docs, "photo.png");
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        assertTrue(downloads.isDirectory() || downloads.mkdirs());
        MediaSliderDialog slider = openFromGallery(5, "report.pdf");
        pageOf(slider, "report.pdf");

        slider.getView().findViewById(R.id.btnRestore).performClick();

        // The slider drops the file at once, while the tab keeps it until dismiss.
        assertTrue(TestHost.idleUntil(() -> new File(downloads, "report.pdf").exists() && slider.items.size() == 1));
        assertFalse(report.exists());
        // The gallery drops the moved file when the viewer closes.
        assertTrue(contains(tab.items, "report.pdf"));
        slider.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(contains(tab.items, "report.pdf"));
        assertTrue(contains(tab.items, "photo.png"));
    }

    // API 30+: the files are documents of the granted tree, and the target folder is picked.

    private File storage;
    // Document id of the tree that openDocuments grants: the primary volume, then the folder path.
    private final String sourceTree = "primary:Android/media/com.whatsapp/WhatsApp";

    private MediaSliderDialog openDocuments(String... names) throws IOException {
        // Restores the runner's own SDK level, so these tests take the API 30+ path; the docs
        // folder from setUp goes unused.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        storage = tmp.newFolder("storage");
        // The provider serves documents from the temporary storage folder, so document ids map
        // onto files under it.
        ExternalStorageProvider.setRoot(storage);
        Robolectric.buildContentProvider(ExternalStorageProvider.class).create(ExternalStorageProvider.providerInfo());
        File images = new File(storage, "Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Images");
        assertTrue(images.mkdirs());
        // The target folder is made beforehand; the picker's answer only names it.
        assertTrue(new File(storage, "Pictures/Kept").mkdirs());
        for (String name : names) png(images, name);
        TestHost.grantAndScan(DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, sourceTree));
        // The first name is the one tapped.
        return openFromGallery(1, names[0]);
    }

    /** Taps "Move" and answers the system folder picker as the host. */
    private void pickFolder(MediaSliderDialog slider, String folderDocumentId) {
        slider.getView().findViewById(R.id.btnRestore).performClick();
        ShadowActivity host = shadowOf(gallery);
        // Move must start the system tree picker for a result; the helper reads that request and
        // answers it as the picker would.
        Intent picker = host.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // A null id stands for the user backing out: RESULT_CANCELED with no data.
        Intent result = folderDocumentId == null ? null
                : new Intent().setData(DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, folderDocumentId));
        host.receiveResult(picker, folderDocumentId == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
    }

    @Test
    public void fromApi30MoveTakesTheFileToThePickedFolder() throws IOException {
        MediaSliderDialog slider = openDocuments("a.png", "b.png");
        File source = new File(storage, "Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Images/a.png");

        pickFolder(slider, "primary:Pictures/Kept");

        // The moved file must leave the slider's list and be the one recorded in selectedItems.
        assertTrue(TestHost.idleUntil(() -> new File(storage, "Pictures/Kept/a.png").exists() && slider.items.size() == 1));
        assertFalse(source.exists());
        assertEquals("b.png", slider.items.get(0).name);
        assertEquals("a.png", slider.selectedItems.get(0).name);
    }

    // A.png already sits in the target. The move must keep it, still 5 bytes of "older", and add
    // one file named a-<digits>.png beside it.
    @Test
    public void aTakenNameInThePickedFolderGetsATimeSuffix() throws IOException {
        MediaSliderDialog slider = openDocuments("a.png");
        File kept = write(new File(storage, "Pictures/Kept"), "a.png", "older".getBytes(StandardCharsets.UTF_8));

        pickFolder(slider, "primary:Pictures/Kept");

        File target = new File(storage, "Pictures/Kept");
        // Two entries means the copy has finished beside the existing file.
        assertTrue(TestHost.idleUntil(() -> target.list().length == 2));
        assertEquals(1, target.listFiles((dir, name) -> name.matches("a-\\d+\\.png")).length);
        assertEquals(5, kept.length());
    }

    // After a cancel, the source file stays, the list keeps its item and the dialog stays added.
    @Test
    public void aCancelledPickerLeavesTheFileWhereItIs() throws IOException {
        MediaSliderDialog slider = openDocuments("a.png");

        pickFolder(slider, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(new File(storage, "Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Images/a.png").exists());
        assertEquals(1, slider.items.size());
        assertTrue(slider.isAdded());
    }
}
