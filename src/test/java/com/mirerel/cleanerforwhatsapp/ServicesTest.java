/*
 * Covers the app's service hooks on a Robolectric home screen: ads that wait for consent, the
 * choice between flexible and immediate in-app updates, a review request after a result snackbar,
 * a first-clean analytics event, and promo values from remote config. The update tests put a
 * FakeAppUpdateManager into MainActivity.updateManager, pass its AppUpdateInfo straight to
 * ConsentResultHandler.onSuccess, and read the fake's flags to see which flow started. The promo
 * tests set defaults on the RemoteConfig singleton and query AppUtils. tearDown empties those
 * defaults and clears AppDatabase's static instance so one test's state never reaches the next.
 */
package com.mirerel.cleanerforwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.preference.PreferenceManager;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.ii;
import com.mirerel.cleanerforwhatsapp.database.AppDatabase;
import com.mirerel.cleanerforwhatsapp.shared.AppOpenAdManager;
import com.mirerel.cleanerforwhatsapp.shared.AppUtils;
import com.mirerel.cleanerforwhatsapp.shared.SnackbarDismissCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.callbacks.WindowInsetsListener;
import remoteconfig.RemoteConfig;

/** J17: consent at start, the in-app update check, the review request, analytics and remote config. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @After
    public void tearDown() {
        // RemoteConfig is a single shared instance, so defaults left by a promo test would change
        // what the no-values test reads.
        RemoteConfig.getInstance().setDefaultsAsync(new HashMap<>());
        // AppDatabase keeps a static instance; nulling it through reflection makes the next test
        // build a fresh database.
        ReflectionHelpers.setStaticField(AppDatabase.class, "instance", null);
    }

    private static void idle() {
        // Runs every task queued on Robolectric's paused main looper, so callbacks posted by the
        // code under test finish before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity home() {
        // setup runs create, start, resume and visible, so the home screen is fully shown.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // ---- Consent ----

    @Test
    public void theHomeAdsWaitForTheConsentStep() {
        // A home screen that closes before its consent step answers starts no ads: its banner slot
        // stays as laid out, where a started load ends hidden on no fill (AdsTest).
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class);
        // finish is called before create, so the activity is already finishing when onCreate runs.
        closed.get().finish();
        MainActivity activity = closed.create().get();
        // Idling lets a pending consent answer run before the banner's visibility is read.
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.facebook_banner).getVisibility());
    }

    // ---- In-app update ----

    private AppUpdateInfo updateInfo(FakeAppUpdateManager manager) {
        Task<AppUpdateInfo> task = manager.getAppUpdateInfo();
        // The fake completes its task on the main looper; getResult on an unfinished Task throws,
        // so the looper is idled first.
        idle();
        return task.getResult();
    }

    private FakeAppUpdateManager offer(MainActivity activity, Integer stalenessDays) {
        FakeAppUpdateManager manager = new FakeAppUpdateManager(activity);
        // Offers an update with version code 2; a null staleness means the age of the installed
        // version is unknown.
        manager.setUpdateAvailable(2);
        manager.setClientVersionStalenessDays(stalenessDays);
        // Replacing updateManager makes the handler talk to this fake instead of the real manager.
        activity.updateManager = manager;
        return manager;
    }

    @Test
    public void anUpdateFiveDaysStaleIsImmediateAFresherOrUnknownOneFlexible() {
        MainActivity activity = home();
        // Staleness 4 is one day short of the immediate case below, so the flexible flow starts,
        // which the fake shows as its confirmation dialog.
        FakeAppUpdateManager fresh = offer(activity, 4);
        ConsentResultHandler handler = new ConsentResultHandler(activity);
        handler.onSuccess(updateInfo(fresh));
        assertTrue(fresh.isConfirmationDialogVisible());
        assertFalse(fresh.isImmediateFlowVisible());
        assertTrue(activity.updateFlowRunning);
        // While a flow runs no second one starts; its result clears the flag.
        FakeAppUpdateManager again = offer(activity, 4);
        handler.onSuccess(updateInfo(again));
        assertFalse(again.isConfirmationDialogVisible());
        // A cancelled result clears the flag, just as RESULT_OK does further down.
        handler.onActivityResult(new ActivityResult(Activity.RESULT_CANCELED, null));
        assertFalse(activity.updateFlowRunning);

        // Unknown staleness is handled like a fresh update: flexible.
        FakeAppUpdateManager unknown = offer(activity, null);
        handler.onSuccess(updateInfo(unknown));
        assertTrue(unknown.isConfirmationDialogVisible());
        // Ending this flow clears the flag, so the stale offer below is allowed to start a flow.
        handler.onActivityResult(new ActivityResult(Activity.RESULT_OK, null));

        // Five days is the first staleness that picks the immediate flow, and then no confirmation
        // dialog is shown.
        FakeAppUpdateManager stale = offer(activity, 5);
        handler.onSuccess(updateInfo(stale));
        assertTrue(stale.isImmediateFlowVisible());
        assertFalse(stale.isConfirmationDialogVisible());
    }

    @Test
    public void theForcePreferenceMakesAFreshUpdateImmediate() {
        MainActivity activity = home();
        // The force flag overrides staleness 0, which would otherwise lead to the flexible flow.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("force_immediate_app_update", true).commit();
        FakeAppUpdateManager forced = offer(activity, 0);
        new ConsentResultHandler(activity).onSuccess(updateInfo(forced));
        assertTrue(forced.isImmediateFlowVisible());
    }

    @Test
    public void aDownloadedFlexibleUpdateIsInstalledOnTheNextCheck() {
        MainActivity activity = home();
        FakeAppUpdateManager manager = offer(activity, 1);
        ConsentResultHandler handler = new ConsentResultHandler(activity);
        handler.onSuccess(updateInfo(manager));
        // These three calls move the fake to its downloaded state; the second onSuccess sees that
        // and completes the update, which the fake reports as the install splash screen.
        manager.userAcceptsUpdate();
        manager.downloadStarts();
        manager.downloadCompletes();
        handler.onSuccess(updateInfo(manager));
        assertTrue(manager.isInstallSplashScreenVisible());
    }

    // ---- Review after a result snackbar ----

    @Test
    public void aResultSnackbarThatTimesOutAsksForAReviewAndThenRunsItsFollowUp() {
        MainActivity activity = home();
        // A static counter set to 1 here; the follow-up's effect shows as it dropping to 0.
        AppOpenAdManager.startedActivities = 1;
        // Without a Play Store the review request fails, and the fallback runs the follow-up task.
        new SnackbarDismissCallback(activity, 3).onDismissed(null, BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_TIMEOUT);
        // The failed request and its fallback finish through queued tasks, so the test idles until
        // the counter changes.
        assertTrue(TestHost.idleUntil(() -> AppOpenAdManager.startedActivities == 0));
    }

    @Test
    public void aReviewFlowThatTheStoreShowsEndsInTheFollowUpToo() {
        MainActivity activity = home();
        // The fake's requestReviewFlow succeeds; idling completes the task before it is handed to
        // onComplete.
        FakeReviewManager reviews = new FakeReviewManager(activity);
        Task<ReviewInfo> request = reviews.requestReviewFlow();
        idle();
        // A one-element array because the lambda can only capture effectively final locals yet
        // must record that it ran.
        boolean[] ran = {false};
        new WindowInsetsListener("Trash", reviews, activity, new ii((Runnable) () -> ran[0] = true, activity, "Trash", 17))
                .onComplete(request);
        // Launching the review and then the follow-up are both queued, so the test idles until the
        // Runnable has set ran[0].
        assertTrue(TestHost.idleUntil(() -> ran[0]));
    }

    // ---- Analytics ----

    private List<FirebaseAnalytics.LoggedEvent> logged(String name) {
        List<FirebaseAnalytics.LoggedEvent> found = new ArrayList<>();
        // The event list is copied first, so the loop reads a snapshot even if more events are
        // logged meanwhile.
        for (FirebaseAnalytics.LoggedEvent event : new ArrayList<>(FirebaseAnalytics.getInstance(context).events)) {
            if (event.name.equals(name)) found.add(event);
        }
        return found;
    }

    @Test
    public void theFirstCleanIsLoggedOnceWithTheSpaceFreed() {
        // A clean of zero items logs nothing and does not use up the first-clean mark.
        AppUtils.markFirstCleanCompleted(context, 0, 1000L);
        assertTrue(logged("first_clean_completed").isEmpty());
        AppUtils.markFirstCleanCompleted(context, 3, 5_242_880L);
        // Only the first real clean is logged; this later one adds no second event.
        AppUtils.markFirstCleanCompleted(context, 2, 1000L);
        List<FirebaseAnalytics.LoggedEvent> events = logged("first_clean_completed");
        assertEquals(1, events.size());
        // 5_242_880 bytes / 1_048_576 = 5.0, so space_freed_mb comes from the three-item clean and
        // not from the later 1000-byte one.
        assertEquals(5.0, events.get(0).params.getDouble("space_freed_mb"), 1e-9);
    }

    // ---- Remote config: promo window ----

    private void remote(Object... keysAndValues) {
        Map<String, Object> values = new HashMap<>();
        // Arguments alternate key and value; an odd count would throw at keysAndValues[i + 1].
        for (int i = 0; i < keysAndValues.length; i += 2) values.put((String) keysAndValues[i], keysAndValues[i + 1]);
        RemoteConfig.getInstance().setDefaultsAsync(values);
    }

    @Test
    public void thePromoRunsFromItsStartUntilJustBeforeItsEnd() {
        // The promo timestamps are in seconds, so the millisecond clock is divided by 1000.
        long now = System.currentTimeMillis() / 1000;
        remote("promo_active", "true", "promo_start_ts", now - 60, "promo_end_ts", now + 3600);
        assertTrue(AppUtils.isPromoActive());
        long left = AppUtils.getPromoRemainingMillis();
        // The end lies 3600 s ahead, so at most 3_600_000 ms remain; the lower bound allows for
        // the time elapsed since now was taken.
        assertTrue(left > 3_500_000L && left <= 3_600_000L);

        // With the end equal to now the window has already closed: inactive, and zero rather than
        // a negative remainder.
        remote("promo_active", "true", "promo_start_ts", now - 60, "promo_end_ts", now);
        assertFalse(AppUtils.isPromoActive());
        assertEquals(0L, AppUtils.getPromoRemainingMillis());

        // Being inside the window does not make the promo active when promo_active is false.
        remote("promo_active", "false", "promo_start_ts", now - 60, "promo_end_ts", now + 3600);
        assertFalse(AppUtils.isPromoActive());
    }

    @Test
    public void withoutRemoteValuesThereIsNoPromoAndTheOfferTagFallsBack() {
        assertFalse(AppUtils.isPromoActive());
        // With no remote value the fixed fallback tag is returned.
        assertEquals("bf2026", AppUtils.getPromoOfferTag());
        remote("promo_offer_tag", "  spring  ");
        // The tag is trimmed, and a blank one falls back as well.
        assertEquals("spring", AppUtils.getPromoOfferTag());
        remote("promo_offer_tag", " ");
        assertEquals("bf2026", AppUtils.getPromoOfferTag());
    }
}
