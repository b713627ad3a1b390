/*
 * Tests that the launcher activity finishes and starts the right successor. With no stored folder
 * it starts the wizard. With a stored app choice and folder URI it starts the home screen, passes
 * on the notification extras and logs an analytics event carrying the deleted-file count.
 */
package com.mirerel.cleanerforwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.preference.PreferenceManager;
import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J1: the launcher checks billing, then hands over to the wizard or to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashscreenActivityTest {

    /**
     * Builds the splash with the given launch intent and runs the main looper until the activity
     * finishes, which fails after the 10 s limit of idleUntil. It then returns the intent the
     * splash started last.
     */
    private Intent handOver(Intent launch) {
        Activity splash = Robolectric.buildActivity(SplashscreenActivity.class, launch).setup().get();
        assertTrue(TestHost.idleUntil(splash::isFinishing));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunGoesToTheWizard() {
        Intent next = handOver(new Intent());
        assertEquals(WizardActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void storedFolderGoesHomeWithTheNotificationExtras() {
        // Both preferences are written before the splash is built so its check sees them; apply()
        // updates the in-memory preferences at once, so waiting for the disk write is not needed.
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext()).edit()
                .putString("app_chosen", "com.whatsapp")
                .putString("wp_uri", "content://com.android.externalstorage.documents/tree/primary%3AWhatsApp")
                .apply();
        Intent launch = new Intent().putExtra("notification_type", "auto_clean").putExtra("files_deleted", 3);
        Intent next = handOver(launch);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("auto_clean", next.getStringExtra("notification_type"));
        FirebaseAnalytics.LoggedEvent opened = null;
        // Keeps the last matching event, so if it was logged more than once its final params are
        // the ones checked.
        for (FirebaseAnalytics.LoggedEvent event : FirebaseAnalytics.getInstance(ApplicationProvider.getApplicationContext()).events) {
            if (event.name.equals("auto_clean_notification_opened")) opened = event;
        }
        assertEquals(3, opened.params.getInt("files_deleted"));
    }
}
