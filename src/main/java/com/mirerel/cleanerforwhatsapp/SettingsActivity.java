/*
 * Hosts one preference fragment whose static handlers carry out each setting. A folder pick goes
 * through the system tree picker and is validated on a background thread. Turning on auto-clean
 * without premium, or tapping its buy entry, posts SettingsActivityRunnable 0 instead. Theme and
 * clean-method changes update the UI at once, and every accepted change then runs StartupTask 2.
 * The privacy entry stays hidden unless the consent information says it is required.
 */
package com.mirerel.cleanerforwhatsapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.ViewCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import app.callbacks.StartupTask;
import app.callbacks.WindowInsetsListener;

import com.mirerel.cleanerforwhatsapp.shared.BillingManager;
import com.mirerel.cleanerforwhatsapp.shared.PremiumHelper;

/** Settings screen: folder, auto-clean, gallery, theme and privacy options. */
public class SettingsActivity extends AppCompatActivity {
    /** Request code of the folder picker. */
    public static int requestCode = 42;
    /**
     * Created in onCreate and reset in onDestroy.
     */
    public BillingManager billingManager;

    /** Gives a spacer or footer the bottom system-bar inset as its bottom padding. */
    public static void applyBottomInset(View view, int bottomPx) {
        // A null view is ignored, and padding that already matches is not set again, so repeated
        // inset passes leave the view alone.
        if (view != null && view.getPaddingBottom() != bottomPx) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottomPx);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle(R.string.app_name_settings);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        View container = findViewById(R.id.settings_container);
        ViewCompat.setOnApplyWindowInsetsListener(container, new WindowInsetsListener(container, null, null, null));
        getSupportFragmentManager().addOnBackStackChangedListener(new BackStackListener(this));
        billingManager = new BillingManager(this);
        // Only on a fresh start. After recreation the fragment manager restores the fragment
        // itself, and replacing it again would build a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settings_container, new GeneralPreferenceFragment()).commit();
        }
        // The ad host's settings slot (hidden for premium users).
        com.mirerel.cleanerforwhatsapp.shared.AdManager.getInstance(this).loadNativeSettings(findViewById(R.id.lnAdv),
                findViewById(R.id.lnAdvMsg), findViewById(R.id.setAdsContainer), true);
    }

    @Override
    protected void onDestroy() {
        billingManager.reset();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class GeneralPreferenceFragment extends PreferenceFragmentCompat {
        public SharedPreferences prefs;
        public Preference privacyPref;
        /**
         * Registered as a field initializer, so it exists before the fragment is created, which
         * registerForActivityResult needs. onFolderClick is what launches it.
         */
        public final ActivityResultLauncher<Intent> folderLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), new GeneralPreferenceListener(this, 1));

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.pref_general, rootKey);
            prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
            boolean premium = PremiumHelper.isPremium(requireContext());
            GeneralPreferenceListener changeListener = new GeneralPreferenceListener(this, 1);

            Preference folder = findPreference("wdirectory");
            // Shows the stored tree URI decoded, or an empty summary when no folder was chosen.
            folder.setSummary(Uri.decode(prefs.getString("wp_uri", "")));
            folder.setOnPreferenceClickListener(new GeneralPreferenceListener(this, 0));
            Preference buy = findPreference("buy_auto_clean");
            // Premium users don't see the buy entry but do get the dark-theme switch.
            buy.setVisible(!premium);
            buy.setOnPreferenceClickListener(new GeneralPreferenceListener(this, 2));
            findPreference("darktheme").setVisible(premium);
            String[] keys = {"perform_clean", "clean_method", "darktheme", "sort", "gallery_large_file_mb",
                    "interval", "storage_limit", "media_type", "media_type_storage", "notification"};
            // Every key must exist in R.xml.pref_general, since findPreference returns null for an
            // unknown key and the call on that null would throw.
            for (String key : keys) findPreference(key).setOnPreferenceChangeListener(changeListener);
            // Initial visibility follows the stored method, defaulting to 1 (by age) when none was
            // saved.
            showCleanMethod(prefs.getString("clean_method", "1"));

            privacyPref = findPreference("privacy_options");
            privacyPref.setOnPreferenceClickListener(new MultiTaskHandler(0, this, "privacy_options"));
            // Hidden until the consent update reports that privacy options are required. The error
            // callback is empty, so a failed update leaves the entry hidden.
            privacyPref.setVisible(false);
            com.google.android.gms.internal.consent_sdk.a3_2 consentInformation = consentui.ConsentForms.getConsentInformation(requireContext());
            consentInformation.requestConsentInfoUpdate(requireActivity(), new MultiTaskHandler(2, this, consentInformation), error -> { });
        }

        /** Method "1" cleans by age (media types, interval); any other by storage limit. */
        public final void showCleanMethod(String method) {
            boolean byAge = "1".equals(method);
            findPreference("media_type").setVisible(byAge);
            findPreference("interval").setVisible(byAge);
            findPreference("media_type_storage").setVisible(!byAge);
            findPreference("storage_limit").setVisible(!byAge);
        }

        /** The privacy options entry shows only where the consent SDK requires it. */
        public static void handleConsentInfo(GeneralPreferenceFragment fragment, consent.ConsentInfo info) {
            // Any status other than required hides the entry.
            fragment.privacyPref.setVisible(info.getPrivacyOptionsRequirementStatus() == consent.ConsentInfo.PRIVACY_OPTIONS_REQUIRED);
        }

        public static void handleConsentResult(GeneralPreferenceFragment fragment, i4.e_2 formError) {
            // A null formError is ignored. Otherwise a warning is logged under the tag kml_ump.
            if (formError != null) {
                android.util.Log.w("kml_ump", formError.b);
            }
        }

        public static boolean handlePreferenceClick(GeneralPreferenceFragment fragment, String key, Preference preference) {
            // Key and preference are not used. Returning true marks the click as handled.
            consentui.ConsentForms.showPrivacyOptions(fragment.requireActivity(), new ConsentResultCallback(fragment, 1));
            return true;
        }

        /** The folder picked in the system picker is validated off the main thread. */
        public static void handleResult(GeneralPreferenceFragment fragment, ActivityResult result) {
            Intent data = result.getData();
            // A cancelled picker, or a result without a tree URI, changes nothing.
            if (result.getResultCode() != Activity.RESULT_OK || data == null || data.getData() == null) return;
            SettingsActivity activity = (SettingsActivity) fragment.requireActivity();
            Context context = activity.getApplicationContext();
            Uri treeUri = data.getData();
            // Keeps only the read and write grant bits of the returned intent, the only ones a
            // persisted URI permission accepts. Every other flag is dropped.
            int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Validation reads the picked tree through DocumentFile, which queries the documents
            // provider, so it runs on its own named thread instead of the UI thread.
            new Thread(new FolderValidationTask(activity, DocumentFile.fromTreeUri(context, treeUri), context, treeUri,
                    fragment.prefs, takeFlags), "settings-folder-validate").start();
        }

        public static boolean handlePreferenceChange(GeneralPreferenceFragment fragment, Preference preference, Object newValue) {
            String key = preference.getKey();
            // Only switching perform_clean on without premium is intercepted. Switching it off, or
            // any change by a premium user, falls through.
            if ("perform_clean".equals(key) && Boolean.TRUE.equals(newValue)
                    && !PremiumHelper.isPremium(fragment.requireContext())) {
                // Auto-clean is bought first; the switch stays off until the purchase is done.
                SettingsActivity activity = (SettingsActivity) fragment.requireActivity();
                activity.runOnUiThread(new SettingsActivityRunnable(activity, 0));
                return false;
            }
            if ("darktheme".equals(key)) {
                // Night mode is applied app-wide at once.
                AppCompatDelegate.setDefaultNightMode(Boolean.TRUE.equals(newValue)
                        ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
            } else if ("clean_method".equals(key)) {
                // The cast relies on clean_method storing a String, as its default read in
                // onCreatePreferences does.
                fragment.showCleanMethod((String) newValue);
            }
            // Runs after every accepted change, including keys with no branch above, such as
            // interval or storage_limit.
            new StartupTask(2).run();
            return true;
        }

        /** Opens the system folder picker on the stored folder. */
        public static boolean onFolderClick(GeneralPreferenceFragment fragment, Preference preference) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            String stored = fragment.prefs.getString("wp_uri", "");
            // With no folder stored, the picker opens at its default location. Otherwise it opens
            // at the stored tree's root document.
            if (!stored.isEmpty()) {
                Uri tree = Uri.parse(stored);
                intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI,
                        DocumentsContract.buildDocumentUriUsingTree(tree, DocumentsContract.getTreeDocumentId(tree)));
            }
            // The persistable grant flag is requested so that the picked tree's permission can be
            // kept across restarts.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            fragment.folderLauncher.launch(intent);
            return true;
        }

        /** Buys auto-clean. */
        public static boolean onBuyAutoCleanClick(GeneralPreferenceFragment fragment, Preference preference) {
            SettingsActivity activity = (SettingsActivity) fragment.requireActivity();
            // Posts the same runnable as switching perform_clean on without premium.
            activity.runOnUiThread(new SettingsActivityRunnable(activity, 0));
            return true;
        }

        public static boolean onPreferenceClickDefault(GeneralPreferenceFragment fragment, Preference preference) {
            // Returning false marks the click as not handled here.
            return false;
        }
    }
}
