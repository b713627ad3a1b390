/*
 * Robolectric tests for the ad layer: each test builds real activities, lets the main looper run,
 * then reads fields of AdManager, NativeAdWaterfall and AppOpenAdManager directly, since no ad
 * network fills in this setup. setUp puts the static flags of the ad and app-open classes back to
 * their start values before every test, and purchases are cleared on both sides of each test, so
 * tests can run in any order. Premium cases buy a lifetime purchase through TestHost. The app-open
 * cases read the reason for each decision from the FirebaseAnalytics events list, since a blocked
 * show leaves nothing else to check.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mirerel.cleanerforwhatsapp.MainActivity;
import com.mirerel.cleanerforwhatsapp.R;
import com.mirerel.cleanerforwhatsapp.TestHost;
import com.mirerel.cleanerforwhatsapp.TrashActivity;
import com.mirerel.cleanerforwhatsapp.WizardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import remoteconfig.RemoteConfig;

/** J16: ad slots end hidden on no fill, premium sees none, and the app-open show rules. */
@RunWith(AndroidJUnit4.class)
public class AdsTest {

    /**
     * The application under test. getApplicationContext is generic, so the assignment casts it to
     * WPCleanerApp and fails if the test application is another class.
     */
    private WPCleanerApp app;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        // These ad classes keep state in static fields, which outlive a single test in the same
        // process, so each field is set back before every test.
        AdHostActivity.instance = null;
        AppUtils.cachedRussianRegion = null;
        AppUtils.openEligibleLogged = false;
        AppOpenAdManager.isShowing = false;
        AppOpenAdManager.startedActivities = 0;
        AppOpenAdManager.firstStartedMillis = 0L;
        AppOpenAdState.wasStopped = false;
        AppOpenAdState.lastShownMillis = 0L;
        AppOpenAdState.lastForegroundMillis = 0L;
        // Cleared with ReflectionHelpers, which writes a static field whatever its access, so no
        // AdRequestManager kept from an earlier test is reused.
        ReflectionHelpers.setStaticField(AdRequestManager.class, "instance", null);
        // Also run in tearDown, so a lifetime purchase bought in one test does not make the next
        // test premium.
        e.d.clearTestPurchases();
    }

    @After
    public void tearDown() {
        e.d.clearTestPurchases();
    }

    @Test
    public void trashBannerFallsBackToAdMobThenRetriesOnceAndEndsHidden() {
        // setup() takes the activity through create, start and resume before the fields below are
        // read.
        TrashActivity trash = Robolectric.buildActivity(TrashActivity.class).setup().get();
        AdManager ads = AdManager.getInstance(trash);
        LinearLayout lnAdv = trash.findViewById(R.id.lnAdv);

        // LevelPlay failed, the AdMob banner failed too: nothing held, a retry waits 30 s.
        assertNull(ads.trashBanner);
        assertNull(ads.trashAdView);
        assertNotNull(ads.trashRetryTask);
        assertEquals(View.GONE, lnAdv.getVisibility());

        // Idling 31 s, one second past the 30 s delay, runs the retry. It fails the same way, and
        // the slot ends empty and hidden with no retry left pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertNull(ads.trashRetryTask);
        assertNull(ads.trashAdView);
        assertEquals(0, lnAdv.getChildCount());
        assertEquals(View.GONE, lnAdv.getVisibility());
        assertEquals(View.GONE, trash.findViewById(R.id.lnAdvMsg).getVisibility());
    }

    @Test
    public void homeAdsEndHiddenAndBackOpensTheExitDialog() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdManager ads = AdManager.getInstance(main);
        View banner = main.findViewById(R.id.facebook_banner);
        // exitWaterfall is checked for null before isLoadInProgress is called on it, so the
        // condition keeps waiting instead of throwing while the exit waterfall is not yet set.
        assertTrue(TestHost.idleUntil(() -> banner.getVisibility() == View.GONE
                && !ads.nativeAdWaterfall.isLoadInProgress() && ads.exitWaterfall != null
                && !ads.exitWaterfall.isLoadInProgress()));
        assertNull(ads.levelPlayBanner);
        assertNull(ads.adMobBanner);
        assertFalse(ads.nativeAdWaterfall.hasCachedAd());
        assertEquals(View.GONE, main.findViewById(R.id.main_native_slot).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.promo_banner).getVisibility());

        // Back goes through the dispatcher as a user's press would, and the latest dialog
        // ShadowDialog recorded is taken as the exit dialog.
        main.getOnBackPressedDispatcher().onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // Waits for the dialog's own native request to finish before checking that its container
        // stayed hidden.
        assertTrue(TestHost.idleUntil(() -> !ads.exitWaterfall.isLoadInProgress()));
        assertEquals(View.GONE, exit.findViewById(R.id.exit_native_container).getVisibility());
        // isFinishing turns true once finish has been called, so this proves the confirm button
        // closes the home screen.
        exit.findViewById(R.id.exit_confirm).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void viewerSlotBoundWhileTheHomeNativeLoadsGetsItsOwnRequest() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdManager ads = AdManager.getInstance(main);
        // Waits out the home screen's own native request, so only the test's waterfall is loading
        // in the steps below.
        assertTrue(TestHost.idleUntil(() -> !ads.nativeAdWaterfall.isLoadInProgress()));
        // A separate waterfall, so the two loads below are not mixed with the one the home screen
        // made.
        NativeAdWaterfall waterfall = new NativeAdWaterfall(main);
        AdLoadListener listener = new AdLoadListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdHidden() {
            }
        };
        waterfall.load(main, DrawerItem.MAIN, new FrameLayout(main), listener);
        // The MAIN request is still open here, which is the state the SLIDER load must not be
        // merged into.
        assertTrue(waterfall.isLoadInProgress());
        // The viewer opens before the home request answers: its slot is not handed to that request.
        waterfall.load(main, DrawerItem.SLIDER, new FrameLayout(main), listener);
        // An elapsed time above zero, with SLIDER as the active placement, is what the test takes
        // as proof that the slider request was started separately.
        assertTrue(waterfall.sliderLoadRequestElapsed > 0L);
        assertEquals(DrawerItem.SLIDER, waterfall.getActivePlacement());
        // Waits until both loads end, so no request keeps running into the next test.
        assertTrue(TestHost.idleUntil(() -> !waterfall.isLoadInProgress()));
    }

    @Test
    public void promoBannerCountsDownAWindowFromRemoteConfigExceptForPremium() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View banner = main.findViewById(R.id.promo_banner);
        assertEquals(View.GONE, banner.getVisibility());
        // The promo timestamps are in seconds, so the wall clock in milliseconds is divided by
        // 1000.
        long now = System.currentTimeMillis() / 1000L;
        java.util.Map<String, Object> promo = new java.util.HashMap<>();
        promo.put("promo_active", "true");
        promo.put("promo_start_ts", now - 60L);
        // The window began a minute ago and ends 2 × 86400 + 3600 s from now, that is 2 days and 1
        // hour, so the countdown must start with 2 whole days.
        promo.put("promo_end_ts", now + 2 * 86400L + 3600L);
        // The promo keys go in as defaults. The finally block puts back an empty map, so no later
        // test sees a live promo.
        RemoteConfig.getInstance().setDefaultsAsync(promo);
        try {
            // refresh is called directly so the banner reads the values just set.
            main.promoBanner.refresh();
            assertEquals(View.VISIBLE, banner.getVisibility());
            String text = ((android.widget.TextView) main.findViewById(R.id.promo_text)).getText().toString();
            // The text is passed as the failure message, so a failing run shows the countdown that
            // was actually drawn.
            assertTrue(text, text.startsWith("2 " + main.getString(R.string.days_text) + " "));

            TestHost.buyLifetime();
            // The same live window must now hide the banner, because the user has a lifetime
            // purchase.
            main.promoBanner.refresh();
            assertEquals(View.GONE, banner.getVisibility());
        } finally {
            RemoteConfig.getInstance().setDefaultsAsync(new java.util.HashMap<>());
        }
    }

    @Test
    public void premiumGetsNoBannerRequestAndNoRewardedButton() throws Exception {
        // Bought before the activity is built, so TrashActivity is premium from onCreate on.
        TestHost.buyLifetime();
        TrashActivity trash = Robolectric.buildActivity(TrashActivity.class).setup().get();
        // In the first test a failed load leaves trashRetryTask set; null here is taken to mean no
        // banner request was made.
        assertNull(AdManager.getInstance(trash).trashRetryTask);
        // This is the same steps dialog whose button is visible for a free user in
        // rewardedButtonGrantsWithoutAnAdUntilDismiss.
        assertEquals(View.GONE, stepsDialog().findViewById(R.id.dialog_remove_ads_button).getVisibility());
    }

    @Test
    public void appOpenNetworkFollowsTheSimCountryAndEndsInNoFill() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM country set on the shadow is the only input that differs between the two
        // managers: "ru" leads to Yandex, "fr" to AdMob.
        shadowOf(tm).setSimCountryIso("ru");
        AppOpenAdManager russian = new AppOpenAdManager(app);
        assertTrue(russian.useYandex);
        assertNotNull(russian.yandexLoader);
        assertNull(russian.admobCallback);

        // Cleared so the region is worked out again from the new SIM country rather than kept from
        // the "ru" manager.
        AppUtils.cachedRussianRegion = null;
        shadowOf(tm).setSimCountryIso("fr");
        AppOpenAdManager other = new AppOpenAdManager(app);
        assertFalse(other.useYandex);
        assertNull(other.yandexLoader);
        assertNotNull(other.admobCallback);

        // AdMob answers no fill, then the Pangle fallback does: the manager ends with no ad.
        assertTrue(TestHost.idleUntil(() -> AppInitializer.drained));
        // One more idle runs whatever is still posted to the main looper before the two ad fields
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(other.admobAd);
        assertNull(other.pangleAd);
    }

    @Test
    public void eachReturnToTheAppWeighsTheAppOpenAd() throws Exception {
        TestHost.startProcess();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // Ads never fill: the return finds no ad to show and asks for one again.
        leaveAndReturn(home);
        // With no ad held, the first return is blocked as "no_ad", and the last event logged is a
        // new app-open request.
        assertEquals("no_ad", lastBlockedReason());
        java.util.List<FirebaseAnalytics.LoggedEvent> events = FirebaseAnalytics.getInstance(app).events;
        assertEquals("app_open_requested", events.get(events.size() - 1).name);

        // A held ad shows on the next return; within 2 minutes of it none shows.
        HeldAd ad = new HeldAd();
        // Assigning admobAd directly gives the manager an ad to show without any network load.
        app.appOpenAdManager.admobAd = ad;
        app.appOpenAdManager.lastShownMillis = System.currentTimeMillis();
        leaveAndReturn(home);
        assertTrue(ad.shown);
        // HeldAd.show only sets a flag, so the test fires the shown and dismissed callbacks
        // itself, as the SDK would once an ad was on screen and then closed.
        ad.callback.onAdShowedFullScreenContent();
        ad.callback.onAdDismissedFullScreenContent();
        leaveAndReturn(home);
        assertEquals("cooldown", lastBlockedReason());

        // Premium users never see it.
        TestHost.buyLifetime();
        leaveAndReturn(home);
        assertEquals("premium", lastBlockedReason());
    }

    /** The wizard's storage step opens the steps dialog (DialogHelper.showStepsDialog). */
    private static Dialog stepsDialog() {
        // com.whatsapp is installed before the wizard is built, so its card is there to tap below.
        TestHost.installApp("com.whatsapp", "WhatsApp");
        WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class).setup().get();
        wizard.findViewById(R.id.whatsapp_card).performClick();
        // The result is not asserted. If grant_button never appears, the next line fails on a null
        // view instead.
        TestHost.idleUntil(() -> wizard.findViewById(R.id.grant_button) != null);
        wizard.findViewById(R.id.grant_button).performClick();
        // The latest dialog is taken to be the steps dialog that the grant button opened.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void rewardedButtonGrantsWithoutAnAdUntilDismiss() {
        Dialog dialog = stepsDialog();
        View button = dialog.findViewById(R.id.dialog_remove_ads_button);
        // A free user sees the button, the reverse of the premium test.
        assertEquals(View.VISIBLE, button.getVisibility());

        // No rewarded ad fills, so the reward is granted as the dialog shows.
        shadowOf(Looper.getMainLooper()).idle();
        AdManager ads = AdManager.getInstance(app);
        assertTrue(ads.rewardGranted);
        assertTrue(button.isEnabled());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_ad_text).getVisibility());
        dialog.dismiss();
        // Idling after dismiss lets any work posted by the dismiss run before rewardGranted is
        // read back.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ads.rewardGranted);
    }

    /** The reason of the last app-open decision that showed no ad. */
    private String lastBlockedReason() {
        String reason = null;
        // Every event is scanned and later matches overwrite earlier ones, so the last block wins.
        // The result is null when no app-open decision was blocked.
        for (FirebaseAnalytics.LoggedEvent event : FirebaseAnalytics.getInstance(app).events) {
            if (event.name.equals("app_open_blocked")) reason = event.params.getString("reason");
        }
        return reason;
    }

    /** The user leaves the app and comes back; the process lifecycle stops 700 ms after the last screen. */
    private static void leaveAndReturn(ActivityController<?> screen) {
        // pause then stop ends the only visible screen, as the user leaving would.
        screen.pause().stop();
        // One second is more than the 700 ms delay, so the stop has been counted before the screen
        // comes back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // restart then resume brings the same activity back, and that return is what the app-open
        // logic judges.
        screen.restart().resume();
    }

    /** An app-open ad the manager holds, as if one had filled. */
    private static final class HeldAd extends AppOpenAd {
        /**
         * Set by show, so a test can see that the manager tried to show this ad.
         */
        boolean shown;
        /**
         * Kept so the test can fire the shown and dismissed events itself.
         */
        FullScreenContentCallback callback;

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        /**
         * The paid-event listener is dropped, so this ad reports no revenue.
         */
        @Override
        public void setOnPaidEventListener(OnPaidEventListener listener) {
        }

        @Override
        public ResponseInfo getResponseInfo() {
            return null;
        }

        @Override
        public void show(Activity activity) {
            shown = true;
        }
    }
}
