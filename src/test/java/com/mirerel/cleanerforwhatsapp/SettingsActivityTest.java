/*
 * Tests the settings screen through its GeneralPreferenceFragment: storing a changed preference,
 * the folder picker and how it checks the picked folder, premium-only options, and the folder
 * helpers below API 29. Each test gets a TemporaryFolder set as the root of
 * ExternalStorageProvider, so a folder built under it can come back from the picker as a tree URI.
 * pickFolder clicks the wdirectory preference, checks the picker intent and answers it. An
 * accepted folder is stored and the app relaunches to the splash, which relaunch waits for.
 */
package com.mirerel.cleanerforwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceManager;
import androidx.preference.TwoStatePreference;
import org.robolectric.RuntimeEnvironment;

import com.android.externalstorage.ExternalStorageProvider;
import com.mirerel.cleanerforwhatsapp.shared.PremiumHelper;
import com.mirerel.cleanerforwhatsapp.shared.StorageHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** J12: the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    private SharedPreferences prefs;
    private SettingsActivity activity;
    private SettingsActivity.GeneralPreferenceFragment fragment;

    @Before
    public void setUp() {
        // Purchases left by other tests would make the premium-only options appear.
        e.d.clearTestPurchases();
        // The root is set before the provider is created, so its document ids map into this test's
        // folder.
        ExternalStorageProvider.setRoot(storage.getRoot());
        Robolectric.buildContentProvider(ExternalStorageProvider.class).create(ExternalStorageProvider.providerInfo());
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Looked up after setup; a test that rebuilds the activity must look the fragment up
        // again.
        fragment = (SettingsActivity.GeneralPreferenceFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    @After
    public void tearDown() {
        e.d.clearTestPurchases();
    }

    private File folder(String path) {
        File dir = new File(storage.getRoot(), path);
        // mkdirs returns false if the folder already exists, so each path can be created only once
        // per test.
        assertTrue(dir.mkdirs());
        return dir;
    }

    /** Clicks the folder preference and answers the system picker with the given folder. */
    private Uri pickFolder(File picked) {
        fragment.findPreference("wdirectory").performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker intent is also taken from the plain started-activity queue, so relaunch later
        // sees the splash and not the picker.
        assertEquals(request, shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.getAction());
        // The same kind of tree URI the system picker returns for the chosen folder.
        Uri tree = DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY,
                ExternalStorageProvider.documentId(picked));
        // The read and write grant flags let the screen persist the URI permission, which the
        // first test counts.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().setData(tree).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        return tree;
    }

    private Intent relaunch() {
        // The relaunch happens only after the picked folder is checked, so the test idles until an
        // activity start appears; peek leaves it in the queue for the line below.
        TestHost.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void changedPreferenceAndPickedFolderAreStored() {
        ListPreference sort = fragment.findPreference("sort");
        // callChangeListener runs the screen's listener as a real change would, and the value is
        // stored only if the listener accepts it.
        if (sort.callChangeListener("3")) sort.setValue("3");
        assertEquals("3", prefs.getString("sort", null));
        // Accepting the change also sets MainActivity.settingsChanged.
        assertTrue(MainActivity.settingsChanged);

        File whatsapp = folder("Android/media/com.whatsapp/WhatsApp");
        // A Media subfolder is what makes this pick valid.
        assertTrue(new File(whatsapp, "Media").mkdirs());
        Uri tree = pickFolder(whatsapp);
        Intent launch = relaunch();
        assertEquals(tree.toString(), prefs.getString("wp_uri", null));
        // Exactly one URI permission is persisted.
        assertEquals(1, activity.getContentResolver().getPersistedUriPermissions().size());
        assertEquals(SplashscreenActivity.class.getName(), launch.getComponent().getClassName());
    }

    @Test
    public void folderWithoutMediaOrAccountsIsRefused() {
        File whatsapp = folder("Android/media/com.whatsapp/WhatsApp");
        // Only Backups, with neither Media nor an accounts folder, so the pick is refused.
        assertTrue(new File(whatsapp, "Backups").mkdirs());
        pickFolder(whatsapp);
        // The refusal toast appears after asynchronous checks, so the test waits for it.
        TestHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.select_valid_whatsapp_folder), ShadowToast.getTextOfLatestToast());
        assertNull(prefs.getString("wp_uri", null));
        // A refused pick stores nothing and starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void folderWithOnlyAccountsKeepsAKnownActiveAccount() {
        prefs.edit().putString("active_account_id", "c3").apply();
        File whatsapp = folder("Android/media/com.whatsapp/WhatsApp");
        assertTrue(new File(whatsapp, "accounts/b2/media/WhatsApp Images").mkdirs());
        // Two accounts with media under accounts/: b2 becomes accounts_only_primary_id, while the
        // active c3 set beforehand is kept because it is among them.
        assertTrue(new File(whatsapp, "accounts/c3/media/WhatsApp Video").mkdirs());
        pickFolder(whatsapp);
        relaunch();
        assertEquals("b2", prefs.getString("accounts_only_primary_id", null));
        assertEquals("c3", prefs.getString("active_account_id", null));
    }

    @Test
    public void darkThemeIsOfferedToPremiumAndSwitchesNightMode() throws Exception {
        // Hidden while the user is not premium.
        assertFalse(fragment.findPreference("darktheme").isVisible());
        TestHost.buyLifetime();
        // The activity is rebuilt after the purchase, and the fragment is looked up anew, so
        // visibility is decided again.
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        fragment = (SettingsActivity.GeneralPreferenceFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        TwoStatePreference dark = fragment.findPreference("darktheme");
        assertTrue(dark.isVisible());
        dark.performClick();
        assertTrue(prefs.getBoolean("darktheme", false));
        // Turning the option on switches the default night mode right away.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The default night mode is static state shared across the process, so it is reset to
        // follow the system for later tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void autoCleanStaysLockedWithoutPurchase() {
        TwoStatePreference autoClean = fragment.findPreference("perform_clean");
        autoClean.performClick();
        // Without premium, the click starts the purchase flow with auto_clean as its source, and
        // the switch stays off.
        TestHost.idleUntil(() -> activity.billingManager.source != null);
        assertEquals("auto_clean", activity.billingManager.source);
        assertFalse(autoClean.isChecked());
        assertFalse(prefs.getBoolean("perform_clean", false));
        assertFalse(PremiumHelper.isPremium(activity));
    }

    /** Below API 29 the storage volume has no picker intent: the plain picker serves, and no folder URI is derived. */
    @Test
    public void folderPickerHelpersKeepToThePlainPickerBelowApi29() {
        // The device's shared storage, as the host mounts it.
        shadowOf(activity.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("primary",
                storage.getRoot(), "Internal storage", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                .setIsPrimary(true).setIsEmulated(true).build());
        // SDK_INT is a static field shared by later tests, so the real value is saved and restored
        // in finally even if an assert fails.
        int sdk = Build.VERSION.SDK_INT;
        // Forcing 28 makes the helpers take their pre-29 path.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            Intent picker = StorageHelper.createFolderPickerIntent(activity, null, "WhatsApp");
            assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
            // The plain picker carries no initial URI extra.
            assertNull(picker.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI));
            assertNull(StorageHelper.buildFolderUri("WhatsApp", activity));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
