/*
 * Tests the first-run wizard on a temp storage root served by the document provider. The pick
 * helper drives the shared path: it installs a fake messaging app, taps its card, waits for the
 * grant step and confirms the steps dialog. It then checks that exactly one folder picker request
 * is pending and answers it with a tree URI for the given folder, or with no data. Each test then
 * checks what the wizard did with the folder: whether it finished toward the home screen, what it
 * stored in preferences, which error text it showed and which validation result it logged to
 * analytics.
 */
package com.mirerel.cleanerforwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;

import com.android.externalstorage.ExternalStorageProvider;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** J2: the first-run wizard, from choosing the messaging app to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class WizardActivityTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Each test gets its own temp root, so folders created by one test are absent in the next.
        ExternalStorageProvider.setRoot(storage.getRoot());
        Robolectric.buildContentProvider(ExternalStorageProvider.class).create(ExternalStorageProvider.providerInfo());
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private File folder(String path) {
        File dir = new File(storage.getRoot(), path);
        // mkdirs returns false when the folder already exists, so each path can be made only once
        // per test.
        assertTrue(dir.mkdirs());
        return dir;
    }

    /** Chooses the app, opens the picker through the steps dialog, and answers it as the host would. */
    private WizardActivity pick(File picked, int resultCode) {
        TestHost.installApp("com.whatsapp", "WhatsApp");
        WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class).setup().get();
        wizard.findViewById(R.id.whatsapp_card).performClick();
        TestHost.idleUntil(() -> wizard.findViewById(R.id.grant_button) != null);
        // The card click stores the chosen package before the grant step opens.
        assertEquals("com.whatsapp", prefs.getString("app_chosen", null));
        wizard.findViewById(R.id.grant_button).performClick();
        Dialog steps = ShadowDialog.getLatestDialog();
        steps.findViewById(R.id.dialog_button).performClick();
        // One picker request is outstanding here, and the count must drop back to 0 once
        // receiveResult delivers the answer.
        assertEquals(1, wizard.pendingRequests);
        Intent request = shadowOf(wizard).getNextStartedActivityForResult().intent;
        // The same picker intent sits in both the for-result queue and the plain started queue.
        assertEquals(request, shadowOf(wizard).getNextStartedActivity());
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.getAction());
        Intent answer = null;
        // With no folder the result carries no data, which the cancel test pairs with
        // RESULT_CANCELED.
        if (picked != null) {
            Uri tree = DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY,
                    ExternalStorageProvider.documentId(picked));
            // The read and write flags are what the success test later finds as one persisted
            // permission.
            answer = new Intent().setData(tree).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        shadowOf(wizard).receiveResult(request, resultCode, answer);
        assertEquals(0, wizard.pendingRequests);
        return wizard;
    }

    /** The result of the last folder validation the analytics received. */
    private String validationResult() {
        String result = null;
        // Keeps the last validation result among all recorded events, so the latest attempt wins;
        // returns null if none was logged.
        for (FirebaseAnalytics.LoggedEvent event : FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).events) {
            if (event.name.equals("wizard_saf_validation_result")) result = event.params.getString("result");
        }
        return result;
    }

    private String errorShown(WizardActivity wizard) {
        TextView error = wizard.findViewById(R.id.error_text);
        // The return value of idleUntil is ignored here, so a timeout shows up in the caller's
        // text comparison.
        TestHost.idleUntil(() -> error.getVisibility() == android.view.View.VISIBLE);
        return error.getText().toString();
    }

    @Test
    public void choosingAppAndFolderStoresItAndOpensHome() {
        File whatsapp = folder("Android/media/com.whatsapp/WhatsApp");
        // A Media subfolder makes the pick valid, and the stored URI's tree id must equal the
        // picked folder's document id.
        assertTrue(new File(whatsapp, "Media/WhatsApp Images").mkdirs());
        WizardActivity wizard = pick(whatsapp, Activity.RESULT_OK);
        assertTrue(TestHost.idleUntil(wizard::isFinishing));
        Uri stored = Uri.parse(prefs.getString("wp_uri", ""));
        assertEquals(ExternalStorageProvider.documentId(whatsapp), DocumentsContract.getTreeDocumentId(stored));
        assertEquals(1, wizard.getContentResolver().getPersistedUriPermissions().size());
        assertEquals(MainActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void folderWithAnotherNameIsRefused() {
        // Even with a Media subfolder, a folder named Pictures is refused, with
        // invalid_folder_name logged and no URI stored.
        File other = folder("Pictures");
        assertTrue(new File(other, "Media").mkdirs());
        WizardActivity wizard = pick(other, Activity.RESULT_OK);
        assertEquals(wizard.getString(R.string.error_scanning_files), errorShown(wizard));
        assertFalse(wizard.isFinishing());
        assertNull(prefs.getString("wp_uri", null));
        assertEquals("invalid_folder_name", validationResult());
    }

    @Test
    public void folderWithoutMediaOrAccountsIsRefused() {
        File whatsapp = folder("Android/media/com.whatsapp/WhatsApp");
        // The right folder holding only Backups has neither Media nor accounts, so it is refused
        // with missing_media_subfolder.
        assertTrue(new File(whatsapp, "Backups").mkdirs());
        WizardActivity wizard = pick(whatsapp, Activity.RESULT_OK);
        assertEquals(wizard.getString(R.string.error_scanning_files), errorShown(wizard));
        assertFalse(wizard.isFinishing());
        assertNull(prefs.getString("wp_uri", null));
        assertEquals("missing_media_subfolder", validationResult());
    }

    @Test
    public void folderWithOnlyAccountsIsTakenWithTheFirstAccount() {
        File whatsapp = folder("Android/media/com.whatsapp/WhatsApp");
        // Of the account folders b2, A1 and c3, A1, which comes first in sorted order, is expected
        // as both the accounts-only primary and the active account.
        assertTrue(new File(whatsapp, "accounts/b2/media/WhatsApp Images").mkdirs());
        assertTrue(new File(whatsapp, "accounts/A1/media/WhatsApp Video").mkdirs());
        assertTrue(new File(whatsapp, "accounts/c3/media").mkdirs());
        WizardActivity wizard = pick(whatsapp, Activity.RESULT_OK);
        assertTrue(TestHost.idleUntil(wizard::isFinishing));
        assertEquals("A1", prefs.getString("accounts_only_primary_id", null));
        assertEquals("A1", prefs.getString("active_account_id", null));
        assertEquals("success_via_accounts_fallback", validationResult());
    }

    @Test
    public void appThatIsNotInstalledCannotBeChosen() {
        WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class).setup().get();
        // No business app is installed in this test, so tapping its card shows a toast, stores no
        // choice and leaves the wizard at step 0.
        wizard.findViewById(R.id.business_card).performClick();
        assertEquals(wizard.getString(R.string.business_not_installed), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertNull(prefs.getString("app_chosen", null));
        assertEquals(0, wizard.step);
    }

    @Test
    public void cancelledPickerKeepsTheStepOpen() {
        // A cancelled picker with no data shows the access-denied error, keeps the wizard open and
        // leaves the grant button enabled for another try.
        WizardActivity wizard = pick(null, Activity.RESULT_CANCELED);
        assertEquals(wizard.getString(R.string.error_storage_access_denied), errorShown(wizard));
        assertFalse(wizard.isFinishing());
        assertTrue(wizard.findViewById(R.id.grant_button).isEnabled());
    }
}
