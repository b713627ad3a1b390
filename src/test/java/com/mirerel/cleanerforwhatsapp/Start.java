/*
 * Runs the app end to end as a printed walkthrough on a temp storage root. The media folder is
 * either linked to the -Dmedia directory or filled with example files, and the storage document
 * provider and a fake installed messaging app are registered. The splash is then launched and each
 * screen is printed. If the splash leads to the wizard, the run taps the app card and the grant
 * button, confirms the steps dialog, and answers the folder picker with a tree URI for the folder.
 * It ends on the home screen once loading finishes, or on the wizard if the wizard refused the
 * folder.
 */
package com.mirerel.cleanerforwhatsapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;

import com.android.externalstorage.ExternalStorageProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The start command (README): runs the launcher as the host would, on the media folder given by
 * -Dmedia (or a small example folder), walks the first-run wizard and prints each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws IOException {
        // A fresh temp directory per run serves as the storage root, so earlier runs leave nothing
        // behind.
        File storage = Files.createTempDirectory("external-storage").toFile();
        File folder = new File(storage, "Android/media/com.whatsapp/WhatsApp");
        folder.getParentFile().mkdirs();
        // Without -Dmedia the example files are written. Otherwise the folder path becomes a
        // symbolic link to the given directory, so the real files are read in place and not
        // copied.
        String media = System.getProperty("media", "");
        if (media.isEmpty()) {
            example(folder);
        } else {
            Files.createSymbolicLink(folder.toPath(), new File(media).getAbsoluteFile().toPath());
        }
        // Points the storage provider at the temp root and then creates it, so the tree URI
        // answered to the picker can be resolved through it.
        ExternalStorageProvider.setRoot(storage);
        Robolectric.buildContentProvider(ExternalStorageProvider.class).create(ExternalStorageProvider.providerInfo());
        TestHost.installApp("com.whatsapp", "WhatsApp");
        // Runs the androidx.startup provider as a device process would, before any activity is
        // built.
        TestHost.startProcess();
        System.out.println("Media folder: " + folder.getCanonicalPath());

        Activity activity = Robolectric.buildActivity(SplashscreenActivity.class).setup().get();
        // Waits until the splash finishes, so the intent it started is there to follow.
        TestHost.idleUntil(activity::isFinishing);
        activity = TestHost.follow(activity);
        print(activity);
        if (activity instanceof WizardActivity) {
            WizardActivity wizard = (WizardActivity) activity;
            wizard.findViewById(R.id.whatsapp_card).performClick();
            // The grant button is waited for after the card click, since the next step is shown
            // through the main looper.
            TestHost.idleUntil(() -> wizard.findViewById(R.id.grant_button) != null);
            print(wizard);
            wizard.findViewById(R.id.grant_button).performClick();
            Dialog steps = ShadowDialog.getLatestDialog();
            steps.findViewById(R.id.dialog_button).performClick();
            // Takes the picker request the wizard started for a result, then answers it as the
            // host would: a tree URI for the folder with read and write grants.
            Intent picker = shadowOf(wizard).getNextStartedActivityForResult().intent;
            Uri tree = DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY,
                    ExternalStorageProvider.documentId(folder));
            System.out.println("== the host's folder picker answers: " + tree);
            shadowOf(wizard).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            // If the wizard does not finish, it refused the folder and stays open; its screen,
            // with the error, is printed and the run stops there.
            if (!TestHost.idleUntil(wizard::isFinishing)) {
                print(wizard);
                return;
            }
            activity = TestHost.follow(wizard);
        }
        if (activity instanceof MainActivity) {
            MainActivity main = (MainActivity) activity;
            // The home screen is printed only after its loading flag clears, so the printed screen
            // shows the loaded results.
            TestHost.idleUntil(() -> !main.loading);
        }
        print(activity);
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        System.out.print(TestHost.screen(activity));
    }

    /** A small media folder: a few files in several categories, sent and private ones, a database. */
    private static void example(File folder) throws IOException {
        // Each row is a path relative to the media folder and a size in bytes; files are
        // zero-filled to that length, so only names and sizes matter.
        String[][] files = {
                {"Media/WhatsApp Images/IMG-20240101-WA0001.jpg", "300000"},
                {"Media/WhatsApp Images/Sent/IMG-20240102-WA0002.jpg", "200000"},
                {"Media/WhatsApp Images/Private/IMG-20240103-WA0003.jpg", "100000"},
                {"Media/WhatsApp Video/VID-20240101-WA0001.mp4", "2000000"},
                {"Media/WhatsApp Documents/report.pdf", "50000"},
                {"Media/WhatsApp Voice Notes/202401/PTT-20240101-WA0001.opus", "20000"},
                {"Media/WhatsApp Audio/AUD-20240101-WA0001.mp3", "400000"},
                {"Databases/msgstore.db.crypt14", "700000"},
                {"Databases/msgstore-2024-01-01.1.db.crypt14", "600000"},
        };
        for (String[] f : files) {
            File file = new File(folder, f[0]);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[Integer.parseInt(f[1])]);
        }
    }
}
