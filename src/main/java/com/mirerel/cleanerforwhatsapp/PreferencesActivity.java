/*
 * Hosts the app's settings screens: the activity lists headers from XML and chooses single or
 * two-pane layout, and its two nested fragments show the general and the auto-clean options. State
 * is shared through the default shared preferences, using keys such as "wp_uri", "wp_folder",
 * "language", "system_language" and the premium flags. On Android Q and later, a folder pick
 * starts in GeneralPreferenceFragment.onFolderClicked, which launches the system tree picker on
 * the hosting activity with request code 1234. The result comes back in the activity's
 * onActivityResult, which checks the tree, stores and persists it, then restarts the app. Below Q,
 * a chooser dialog stores a plain path under "wp_folder" instead.
 */
package com.mirerel.cleanerforwhatsapp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.provider.DocumentsContract;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.NavUtils;
import androidx.documentfile.provider.DocumentFile;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mirerel.cleanerforwhatsapp.shared.StorageUtils;

import d.b.a.a.a.t;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;

/**
 * Settings activity built on PreferenceActivity headers; it locks orientation, logs a view event
 * on each resume and receives the folder-picker result started by the general fragment.
 */
public class PreferencesActivity extends BasePreferenceActivity {

    /**
     * Created in onCreate and used in onResume, which always runs after onCreate, so it is set
     * before use.
     */
    private FirebaseAnalytics analytics;

    /**
     * Helper method to determine if the device has an extra-large screen. For
     * example, 10" tablets are extra-large.
     */
    private static boolean isLargeScreen(Context context) {
        // Masking keeps only the screen size class, so only XLARGE passes; a LARGE screen returns
        // false and keeps the single-pane header list.
        return (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * The action bar can be absent with some themes, hence the null check before showing the up
     * arrow.
     */
    private void enableHomeButton() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * PreferenceActivity asks this before loading a fragment named by a header or intent; any
     * fragment added to pref_headers must also be listed here or it will be rejected.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
                return PreferenceFragment.class.getName().equals(fragmentName)
                || GeneralPreferenceFragment.class.getName().equals(fragmentName)
                || AutoCleanPreferenceFragment.class.getName().equals(fragmentName);
    }

    // Accepts the picked tree only if it is a WhatsApp folder that contains a Media folder
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 1234 is the same code onFolderClicked passes to the activity; other codes, a cancelled
        // pick or a missing intent fall through with no effect.
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 1234) {
            if(resultCode == RESULT_OK) {
                // The tree picker is only launched on Q and later, so this guard matches the only
                // path that can produce this result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if(data != null) {
                        Uri treeUri = data.getData();
                        Log.v("kml_path_def", ">>>" + treeUri.toString());
                        SharedPreferences sharedPreferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this);
                        // The folder name test lower-cases the name first, so a mixed-case name
                        // that starts with the expected prefix passes, and the child folder is
                        // accepted with either "Media" or "media" spelling.
                        DocumentFile wpFolder = DocumentFile.fromTreeUri(getApplication(), treeUri);
                        if(wpFolder != null) {
                            String folderName = wpFolder.getName();
                            if(folderName != null && folderName.toLowerCase().startsWith("whatsapp")){
                                DocumentFile mediaFolder = wpFolder.findFile("Media");
                                DocumentFile lowerCaseMediaFolder = wpFolder.findFile("media");
                                if((mediaFolder != null && mediaFolder.exists()) || (lowerCaseMediaFolder != null && lowerCaseMediaFolder.exists())) {
                                    // On the first pick "wp_uri" is empty, so currentUri is an
                                    // empty Uri and never equals the picked tree, which sends the
                                    // first pick down the store-and-grant branch.
                                    Uri currentUri = Uri.parse(sharedPreferences.getString("wp_uri", ""));
                                    if(!currentUri.toString().equals(treeUri.toString())) {
                                        // The old grant is released before the new URI is stored
                                        // and its grant taken, so only one tree stays persisted at
                                        // a time. With no old grant (the first pick) the release
                                        // fails, and only that is logged.
                                        try {
                                            getContentResolver().releasePersistableUriPermission(currentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        } catch (SecurityException e) {
                                            Log.w("kml_saf", "releasePersistableUriPermission failed: " + e.getMessage());
                                        }
                                        androidx.preference.PreferenceManager.getDefaultSharedPreferences(this).edit().putString("wp_uri", treeUri.toString()).apply();
                                        // Only the read and write bits the picker actually granted
                                        // are kept, because takePersistableUriPermission accepts
                                        // just those flags for a picked tree.
                                        final int takeFlags = data.getFlags()
                                                & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                                    }else
                                        Log.v("kml_saf_wp", "equals:" + currentUri + "--" + treeUri);

                                    // Reached for a valid folder whether or not it changed;
                                    // clearing the task and relaunching the launcher activity
                                    // makes every screen start fresh with the stored tree, and the
                                    // return skips the error toast.
                                    Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(i);
                                    return;
                                }
                            }
                            // Shown when the name check or the media-folder check fails; if
                            // DocumentFile could not be built, nothing is shown at all.
                            Toast.makeText(getApplicationContext(), R.string.select_valid_whatsapp_folder, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    }
    /**
     * {@inheritDoc}
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onBuildHeaders(List<PreferenceActivity.Header> target) {
        // Each header in pref_headers names a fragment class, which must pass isValidFragment to
        // open.
        loadHeadersFromResource(R.xml.pref_headers, target);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isTablet resource decides orientation, landscape on tablets and portrait otherwise;
        // it is separate from the XLARGE test used for multi-pane.
        setRequestedOrientation(getResources().getBoolean(R.bool.isTablet) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        enableHomeButton();
        analytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onIsMultiPane() {
        return isLargeScreen(this);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // The superclass gets the first chance at every item; for the up button, parent navigation
        // runs only if it did not handle it, and true is returned for home either way.
        int id = item.getItemId();
        boolean res = super.onMenuItemSelected(featureId, item);
        switch (id) {
            case android.R.id.home:
                if (!res) {
                    NavUtils.navigateUpFromSameTask(this);
                }
                res = true;
                break;
        }
        return res;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, so coming back from a sub-screen, the picker or another app
        // records another settings view.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Settings");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * This fragment shows general preferences only.
     */
    public static class GeneralPreferenceFragment extends PreferenceFragment
            implements Preference.OnPreferenceChangeListener {
        /**
         * Looked up by key in onCreate; folderPref is also updated later by the pre-Q chooser
         * callback to show the chosen path.
         */
        Preference aboutPref;
        Preference upgradePref;
        Preference folderPref;
        Preference euConsentPref;
        Preference darkThemePref;
        Preference manageSubsPref;
        /**
         * Kept from onCreate so the tree picker starts on the activity, which routes the result to
         * the activity's onActivityResult rather than this fragment.
         */
        private Activity activity;
        /**
         * Set in showConsentForm before load() is called, so the loaded callback can show the same
         * form.
         */
        private ConsentForm consentForm;
        /**
         * Returns true only if a direct child directory is named exactly "Media",
         * case-sensitively; a missing or unreadable path gives a null listing and false.
         */
        private boolean hasMediaFolder(String folderPath){
            File[] files = new File(folderPath).listFiles();
            boolean hasMedia = false;
            if(files != null && files.length > 0) {
                for (File file : files) {
                    if (file.isDirectory() && file.getName().equals("Media")) {
                        hasMedia = true;
                    }
                }
            }
            return hasMedia;
        }
        /**
         * Returning false from these click handlers leaves the preference's default click
         * behavior, such as an attached intent, to run as well.
         */
        private boolean onAboutClicked(Preference preference) {
            showAboutDialog();
            return false;
        }
        private boolean onEuConsentClicked(Preference preference) {
            showConsentForm();
            return false;
        }

        /**
         * On Q and later folderPath is the decoded "wp_uri" string captured in onCreate, used as
         * the picker's starting location; empty on the first pick. Older versions use the chooser
         * dialog.
         */
        private boolean onFolderClicked(String folderPath,Preference preference) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // use ACTION_OPEN_DOCUMENT_TREE
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(folderPath));
                activity.startActivityForResult(intent, 1234);
            } else {
                // use old file picker
                showFolderChooser();
            }
            return false;
        }

        private boolean onUpgradeClicked(Preference preference) {
            startActivity(new Intent(getActivity(), PremiumActivity.class));
            return false;
        }

        /**
         * Builds and opens the folder chooser dialog; on a choice, the path is accepted only if it
         * holds a "Media" directory, and then both the full path and its last segment are stored.
         */
        private void showFolderChooser() {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            t folderDialog = new t(getActivity());
            folderDialog.j0(true, false);
            folderDialog.n0(Environment.getExternalStorageDirectory().getAbsolutePath());
            folderDialog.k0(R.mipmap.ic_launcher);
            folderDialog.K(false);
            folderDialog.g0(true);
            folderDialog.i0("dd MMM yyyy");
            folderDialog.m0(R.layout.file_chooser_row);
            folderDialog.l0(R.string.title_choose_folder, R.string.choisir, R.string.annuler);
            folderDialog.h0(new FolderChosenListener(){
                @Override
                public void onFolderChosen(String path, File pathFile) {
                    // For example, choosing /storage/emulated/0/X that holds X/Media stores
                    // "wp_folder" as that path and "wp_folder_name" as "X", and shows the path as
                    // the summary.
                    if(hasMediaFolder(path)){
                        File rootPathFile = new File(path);
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putString("wp_folder", path);
                        String folderName = rootPathFile.getName();
                        edit.putString("wp_folder_name", folderName);
                        edit.apply();
                        folderPref.setSummary(path);
                    }else {
                        Toast.makeText(getActivity(), R.string.select_valid_whatsapp_folder, Toast.LENGTH_SHORT).show();
                    }
                }});
            folderDialog.H();
            folderDialog.e0();
        }

        /**
         * Registers this fragment as change listener, then calls onPreferenceChange once with the
         * stored value (empty if none) so the summary is filled when the screen opens; non-list
         * preferences are ignored.
         */
        private void initListPreference(Preference preference)
        {
            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                if (listPreference == null) {
                    return;
                }
                listPreference.setOnPreferenceChangeListener(this);
                onPreferenceChange(listPreference, PreferenceManager
                        .getDefaultSharedPreferences(listPreference.getContext())
                        .getString(listPreference.getKey(), ""));
            }
        }

        private void showAboutDialog()
        {
            // If the package lookup fails the version is empty, so the title is formatted with an
            // empty version rather than failing.
            String v;
            try {
                PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                v = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                v = "";
                e.printStackTrace();
            }
            AlertDialog.Builder alt_bld = new AlertDialog.Builder(getActivity());
            alt_bld.setTitle(getString(R.string.app_name_version, v));
            LinearLayout ll = new LinearLayout(getActivity());
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setPadding(25, 25, 25, 25);
            final TextView tv = new TextView(getActivity());
            // LinkMovementMethod lets links inside the about text be tapped.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            tv.setText(R.string.aboutus_dialog);
            tv.setTextSize(16);
            ll.addView(tv);
            alt_bld.setView(ll);

            alt_bld.create();

            alt_bld.show();
        }

        /**
         * The form is built with both personalized and non-personalized choices and loaded
         * asynchronously; it appears only when the loaded callback fires, so the "show" log below
         * runs before the form is visible.
         */
        private void showConsentForm() {
            Log.v("kml_eu", "ok");
            URL privacyUrl = null;
            try {
                privacyUrl = new URL("http://policy-site.example/2018/06/privacy-policy.html");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            ConsentForm.Builder builder = new ConsentForm.Builder(getActivity(), privacyUrl);
            builder.withListener(new ConsentFormListener() {
                @Override
                public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                    // Consent form was closed.

                    Log.v("kml_eu", "closed " + consentStatus);

                    // The status is stored as its enum name, for example "NON_PERSONALIZED", under
                    // "ads_preference".
                    PreferenceManager.getDefaultSharedPreferences(GeneralPreferenceFragment.this.getActivity()).edit()
                            .putString("ads_preference", "" + consentStatus).apply();
                }

                @Override
                public void onConsentFormError(String s) {
                    // Consent form error.
                    Log.v("kml_eu", "error:" + s);
                }

                @Override
                public void onConsentFormLoaded() {
                    // Consent form loaded successfully.
                    Log.v("kml_eu", "loaded");
                    // consentForm is assigned before load() starts, so it is set when this
                    // callback runs.
                    consentForm.show();
                }

                @Override
                public void onConsentFormOpened() {
                    // Consent form open
                    Log.v("kml_eu", "opened");
                }
            });

            builder.withPersonalizedAdsOption();
            builder.withNonPersonalizedAdsOption();
            consentForm = builder.build();
            consentForm.load();

            Log.v("kml_eu", "show");
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The XML must be inflated before any findPreference call below, which would otherwise
            // return null.
            addPreferencesFromResource(R.xml.pref_general);
            setHasOptionsMenu(true);

            activity = getActivity();
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

            final PreferenceScreen preferenceScreen = getPreferenceScreen();

            aboutPref = (Preference) findPreference("aboutus");
            aboutPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
            {
                public boolean onPreferenceClick(Preference preference)
                {
                    return GeneralPreferenceFragment.this.onAboutClicked(preference);
                }
            });

            manageSubsPref = (Preference) findPreference("managesubs");

            // Premium flags are stored as the strings "true"/"false", defaulting to "false";
            // manage-subscriptions stays only for a premium user whose lifetime flag is not
            // "true".
            String premium = sharedPreferences.getString("Premuim", "false");
            String premiumLifetime = sharedPreferences.getString("lifetime", "false");
            if(premiumLifetime.equals("true") || premium.equals("false"))
                preferenceScreen.removePreference(manageSubsPref);
            
            darkThemePref = (Preference) findPreference("darktheme");
            darkThemePref.setOnPreferenceChangeListener(this);
            // Dark theme is offered only to premium users; the listener is attached first, which
            // has no effect if the preference is then removed.
            if(premium.equals("false"))
                preferenceScreen.removePreference(darkThemePref);

            euConsentPref = (Preference) findPreference("eu_consent");

            // The consent entry stays only when the consent SDK reports the request location as in
            // the EEA or unknown.
            if(!ConsentInformation.getInstance(getActivity()).isRequestLocationInEeaOrUnknown())
                preferenceScreen.removePreference(euConsentPref);

            euConsentPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
            {
                public boolean onPreferenceClick(Preference preference)
                {
                    return GeneralPreferenceFragment.this.onEuConsentClicked(preference);
                }
            });

            folderPref = (Preference) findPreference("wdirectory");
            upgradePref = (Preference) findPreference("upgrade_prem");
            // Premium users do not see the upgrade entry.
            if(premium.equals("true")){
                preferenceScreen.removePreference(upgradePref);
            }
            String summary;
            // On Q and later the summary is the stored tree URI decoded for reading, empty before
            // any pick; older versions show the stored path or the default folder from
            // StorageUtils.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                String wPFolder = Uri.decode(sharedPreferences.getString("wp_uri", ""));
                summary = wPFolder;
            }else {
                String wPFolder = sharedPreferences.getString("wp_folder", StorageUtils.getDefaultWaFolder());
                summary = wPFolder;
            }

            folderPref.setSummary(summary);
            // The click handler captures this value once, so a folder chosen later in the same
            // screen is not used as the next starting point until the fragment is rebuilt.
            final String finalSummary = summary;
            folderPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
            {
                public boolean onPreferenceClick(Preference preference)
                {
                    return GeneralPreferenceFragment.this.onFolderClicked(finalSummary, preference);
                }
            });
            upgradePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
            {
                public boolean onPreferenceClick(Preference preference)
                {
                    return GeneralPreferenceFragment.this.onUpgradeClicked(preference);
                }
            });

            // Each call refreshes a list summary; a key whose preference is not a ListPreference
            // is skipped.
            initListPreference(findPreference("sort"));
            initListPreference(findPreference("language"));
            initListPreference(findPreference("wdirectory"));
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item)
        {
            int id = item.getItemId();
            // Home here starts a fresh PreferencesActivity so the header list shows again.
            if (id == android.R.id.home) {
                startActivity(new Intent(getActivity(), PreferencesActivity.class));
                return true;
            }
            return super.onOptionsItemSelected(item);
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Called both for user edits and by initListPreference at startup; returning true
            // always lets the new value be saved.
            String stringValue = newValue.toString();
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            if ((preference instanceof ListPreference)) {
                ListPreference listPreference = (ListPreference) preference;
                // While "system_language" is still true (its default), the summary follows the
                // device language code, e.g. a device in "fr" shows the entry whose value is "fr";
                // an unmatched code shows the first entry.
                boolean systemLanguage = sharedPreferences.getBoolean("system_language", true);

                if(listPreference.getKey().equals("language")) {
                    int prefIndex = 0;
                    if(systemLanguage) {
                        prefIndex = listPreference.findIndexOfValue(Locale.getDefault().getLanguage());
                    } else {
                        prefIndex = listPreference.findIndexOfValue(stringValue);
                    }
                    if (prefIndex >= 0) {
                        Log.v("kml_lang", "systemLanguage: " + systemLanguage + " -- languageToLoad: " + listPreference.getEntries()[prefIndex]);
                        preference.setSummary(prefIndex >= 0 ? listPreference.getEntries()[prefIndex] : null);
                    } else {
                        preference.setSummary(listPreference.getEntries()[0]);
                    }

                    // The language is saved, system mode turned off and the app relaunched only
                    // when the new value differs from the current one; the startup call passes the
                    // stored value, so a match skips this.
                    if (!listPreference.getValue().equals(newValue)) {
                        Log.v("kml_lang", "modified");
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putString("language", stringValue);
                        edit.putBoolean("system_language", false);
                        edit.apply();
                        // Change locale settings in the app.
                        Locale.setDefault(new Locale(stringValue));
                        Configuration config = new Configuration();
                        config.locale = new Locale(stringValue);
                        getActivity().getBaseContext().getResources().updateConfiguration(config,getActivity().getBaseContext().getResources().getDisplayMetrics());

                        Intent mStartActivity = getActivity().getBaseContext().getPackageManager().getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mStartActivity);
                    }
                } else {
                    int prefIndex = listPreference.findIndexOfValue(stringValue);
                    preference.setSummary(prefIndex >= 0 ? listPreference.getEntries()[prefIndex] : null);
                }
            }
            // The dark theme preference carries a boolean value; night mode is set for the app and
            // the activity recreated so the theme applies at once.
            if(preference.getKey().equals("darktheme")){
                Log.v("kml_pref", "new val: " + newValue.toString());

                AppCompatDelegate.setDefaultNightMode(((boolean) newValue) ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);

                getActivity().recreate();
            }
            return true;
        }
    }

    /**
     * Shows auto-clean options split into an interval category and a storage category, with only
     * the one matching "clean_method" left on screen, and keeps each summary in sync with the
     * stored value.
     */
    public static class AutoCleanPreferenceFragment extends PreferenceFragment
            implements Preference.OnPreferenceChangeListener{

        /**
         * Held as fields because a removed category can no longer be found through findPreference,
         * yet must be re-added when the clean method changes.
         */
        PreferenceCategory intervalCategory;
        PreferenceCategory storageCategory;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_auto_clean);
            setHasOptionsMenu(true);

            intervalCategory = (PreferenceCategory)findPreference("interval_method");
            storageCategory = (PreferenceCategory)findPreference("storage_method");

            // Binding "clean_method" removes one category, so the later binds for the removed
            // category's preferences find null and return; the clean-method branch has already
            // bound the shown ones.
            bindPreferenceSummary(findPreference("perform_clean"));
            bindPreferenceSummary(findPreference("clean_method"));
            bindPreferenceSummary(findPreference("media_type"));
            bindPreferenceSummary(findPreference("interval"));

            bindPreferenceSummary(findPreference("media_type_storage"));
            bindPreferenceSummary(findPreference("storage_limit"));

            // Logged once per fragment creation, not on resume.
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AutoClean");
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item)
        {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                startActivity(new Intent(getActivity(), PreferencesActivity.class));
                return true;
            }
            return super.onOptionsItemSelected(item);
        }

        /**
         * Reads the stored value with the getter matching the type (string, string set or
         * boolean), registers the listener, then runs onPreferenceChange to set the summary; null
         * or other types return without change.
         */
        private void bindPreferenceSummary(Preference preference)
        {
            Object o;
            if ((preference instanceof ListPreference)) {
                ListPreference listPreference = (ListPreference) preference;
                if (listPreference == null) {
                    return;
                }
                listPreference.setOnPreferenceChangeListener(this);
                o = PreferenceManager
                        .getDefaultSharedPreferences(listPreference.getContext())
                        .getString(listPreference.getKey(), "");
            }
            else if ((preference instanceof MultiSelectListPreference)) {
                MultiSelectListPreference multiSelectListPreference = (MultiSelectListPreference) preference;
                if (multiSelectListPreference == null) {
                    return;
                }
                multiSelectListPreference.setOnPreferenceChangeListener(this);
                o = PreferenceManager
                        .getDefaultSharedPreferences(multiSelectListPreference.getContext())
                        .getStringSet(multiSelectListPreference.getKey(), null);
            } else {
                if ((preference instanceof EditTextPreference)) {
                    EditTextPreference editTextPreference = (EditTextPreference) preference;
                    if (editTextPreference == null) {
                        return;
                    }
                    editTextPreference.setOnPreferenceChangeListener(this);
                    o = PreferenceManager
                            .getDefaultSharedPreferences(editTextPreference.getContext())
                            .getString(editTextPreference.getKey(), "");
                } else {
                    if ((preference instanceof SwitchPreference)) {
                        SwitchPreference switchPreference = (SwitchPreference) preference;
                        if (switchPreference == null) {
                            return;
                        }
                        switchPreference.setOnPreferenceChangeListener(this);
                        o = PreferenceManager.getDefaultSharedPreferences(switchPreference.getContext()).getBoolean(switchPreference.getKey(), false);
                    }
                    else {
                        return;
                    }
                }
            }


            onPreferenceChange(preference, o);
        }

        /**
         * List values show their entry as summary; multi-select values show joined entries; text
         * values show a size; switches only return true.
         */
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            String stringValue = newValue.toString();
            if ((preference instanceof ListPreference)) {
                ListPreference listPreference = (ListPreference) preference;
                int prefIndex = listPreference.findIndexOfValue(stringValue);

                preference.setSummary(prefIndex >= 0 ? listPreference.getEntries()[prefIndex] : null);
                Log.v("kml_prefff", listPreference.getValue() + " changed "+ newValue);
                if(!listPreference.getValue().equals(newValue)){

                }

                // Index 0 of "clean_method" shows the interval category and hides storage; any
                // other index does the reverse, then rebinds the shown preferences so their
                // summaries are current.
                if(preference.getKey().equals("clean_method")){
                    if(prefIndex == 0) {
                        getPreferenceScreen().removePreference(storageCategory);
                        getPreferenceScreen().addPreference(intervalCategory);

                        bindPreferenceSummary(findPreference("media_type"));
                        bindPreferenceSummary(findPreference("interval"));
                    }else {
                        getPreferenceScreen().addPreference(storageCategory);
                        getPreferenceScreen().removePreference(intervalCategory);

                        bindPreferenceSummary(findPreference("media_type_storage"));
                        bindPreferenceSummary(findPreference("storage_limit"));
                    }
                }
            }else if ((preference instanceof MultiSelectListPreference)) {
                // The value is the string form of the selected set, e.g. "[a, b]"
                String[] arr = newValue.toString().split(",");
                // For "[a, b]" the pieces "[a" and " b]" become "a" and "b", their entries are
                // joined as "A, B, " and the last two characters cut to "A, B".
                String finalMediaTypes = "";
                MultiSelectListPreference multiSelectListPreference = (MultiSelectListPreference) preference;
                for (String an_arr : arr) {
                    int mediaIndex = multiSelectListPreference.findIndexOfValue(an_arr.replace("[", "").replace("]", "").replace(" ", ""));
                    finalMediaTypes += (mediaIndex >= 0 ? multiSelectListPreference.getEntries()[mediaIndex] : "") + ", ";
                }

                // The loop always runs at least once, so at least ", " is present and the cut
                // never goes negative; an empty set "[]" yields "" and falls back to the media
                // string.
                finalMediaTypes = finalMediaTypes.substring(0, finalMediaTypes.length() - 2);
                if(finalMediaTypes.length() == 0)
                    finalMediaTypes = getResources().getString(R.string.media);

                preference.setSummary(finalMediaTypes);
            }else if((preference instanceof EditTextPreference)) {
                // The text is shown with an "MB" suffix, e.g. "500" becomes "500MB".
                String mediaSize = newValue.toString() + "MB";
                preference.setSummary(mediaSize);
            }
            return true;
        }
    }
}
