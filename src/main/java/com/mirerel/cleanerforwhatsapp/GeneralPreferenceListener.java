/*
 * Routes settings-screen callbacks to static handlers on GeneralPreferenceFragment. Activity
 * results go to handleResult and preference changes go to handlePreferenceChange, whatever the
 * type. Clicks choose their handler by the type given at construction.
 */
package com.mirerel.cleanerforwhatsapp;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.preference.Preference;

public final class GeneralPreferenceListener
        implements Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener,
        ActivityResultCallback<ActivityResult> {
    public final int type;
    public final SettingsActivity.GeneralPreferenceFragment fragment;

    public GeneralPreferenceListener(SettingsActivity.GeneralPreferenceFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        SettingsActivity.GeneralPreferenceFragment.handleResult(fragment, result);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return SettingsActivity.GeneralPreferenceFragment.handlePreferenceChange(fragment, preference, newValue);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Type 0 opens the folder handler and type 2 the auto-clean purchase handler; any other
        // value, 1 included, goes to the default handler.
        switch (type) {
            case 0:
                return SettingsActivity.GeneralPreferenceFragment.onFolderClick(fragment, preference);
            case 2:
                return SettingsActivity.GeneralPreferenceFragment.onBuyAutoCleanClick(fragment, preference);
            default:
                return SettingsActivity.GeneralPreferenceFragment.onPreferenceClickDefault(fragment, preference);
        }
    }
}
