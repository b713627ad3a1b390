/*
 * Puts the settings screen title back to app_name_settings each time the fragment back stack of
 * its SettingsActivity becomes empty.
 */
package com.mirerel.cleanerforwhatsapp;

import androidx.fragment.app.FragmentManager;

public final class BackStackListener implements FragmentManager.OnBackStackChangedListener {
    public final SettingsActivity activity;

    public BackStackListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBackStackChanged() {
        SettingsActivity activity = this.activity;
        // A count of zero means the last pushed fragment was popped, so a nested screen's title
        // must give way.
        if (activity.getSupportFragmentManager().getBackStackEntryCount() == 0)
            activity.setTitle(R.string.app_name_settings);
    }
}
