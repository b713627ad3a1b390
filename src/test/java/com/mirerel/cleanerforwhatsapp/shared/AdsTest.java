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
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import remoteconfig.RemoteConfig;

/** J16: ad slots end hidden on no fill, premium sees none, and the app-open show rules. */
@RunWith(AndroidJUnit4.class)
public class AdsTest {

    private WPCleanerApp app;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        AdHostActivity.instance = null;
        AppUtils.cachedRussianRegion = null;
        AppUtils.openEligibleLogged = false;
        AppOpenAdManager.isShowing = false;
        AppOpenAdManager.startedActivities = 0;
        AppOpenAdManager.firstStartedMillis = 0L;
        AppOpenAdState.wasStopped = false;
        AppOpenAdState.lastShownMillis = 0L;
        AppOpenAdState.lastForegroundMillis = 0L;
        AdRequestManager.getInstance().fullScreenShowing = false;
    }

    private Activity screenWithTrashSlot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout container = new LinearLayout(activity);
        container.setId(R.id.trashBannerAds);
        LinearLayout lnAdv = new LinearLayout(activity);
        lnAdv.setId(R.id.lnAdv);
        LinearLayout lnAdvMsg = new LinearLayout(activity);
        lnAdvMsg.setId(R.id.lnAdvMsg);
        container.addView(lnAdv);
        container.addView(lnAdvMsg);
        activity.setContentView(container);
        return activity;
    }

    private void setPremium() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("lifetime", "true").commit();
    }

    @Test
    public void trashScreenOpensAndItsBannerSlotEndsHiddenOnNoFill() {
        TrashActivity trash = Robolectric.buildActivity(TrashActivity.class).setup().get();
        AdManager ads = AdManager.getInstance(trash);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(ads.trashBanner);
        assertNull(ads.trashAdView);
        assertEquals(View.GONE, trash.findViewById(R.id.lnAdv).getVisibility());
        assertEquals(View.GONE, trash.findViewById(R.id.lnAdvMsg).getVisibility());
        assertFalse(trash.isFinishing());
    }

    @Test
    public void homeAdsEndHiddenAndBackOpensTheExitDialog() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdManager ads = AdManager.getInstance(main);
        View banner = main.findViewById(R.id.facebook_banner);
        assertTrue(TestHost.idleUntil(() -> banner.getVisibility() == View.GONE
                && !ads.nativeAdWaterfall.isLoadInProgress() && ads.exitWaterfall != null
                && !ads.exitWaterfall.isLoadInProgress()));
        assertNull(ads.levelPlayBanner);
        assertNull(ads.adMobBanner);
        assertEquals(View.GONE, main.findViewById(R.id.main_native_slot).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.promo_banner).getVisibility());

        main.getOnBackPressedDispatcher().onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertTrue(TestHost.idleUntil(() -> !ads.exitWaterfall.isLoadInProgress()));
        assertEquals(View.GONE, exit.findViewById(R.id.exit_native_container).getVisibility());
        exit.findViewById(R.id.exit_confirm).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void promoBannerCountsDownAWindowFromRemoteConfigExceptForPremium() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View banner = main.findViewById(R.id.promo_banner);
        assertEquals(View.GONE, banner.getVisibility());
        long now = System.currentTimeMillis() / 1000L;
        java.util.Map<String, Object> promo = new java.util.HashMap<>();
        promo.put("promo_active", "true");
        promo.put("promo_start_ts", now - 60L);
        promo.put("promo_end_ts", now + 2 * 86400L + 3600L);
        RemoteConfig.getInstance().setDefaultsAsync(promo);
        try {
            main.promoBanner.refresh();
            assertEquals(View.VISIBLE, banner.getVisibility());
            String text = ((android.widget.TextView) main.findViewById(R.id.promo_text)).getText().toString();
            assertTrue(text, text.startsWith("2 " + main.getString(R.string.days_text) + " "));

            setPremium();
            main.promoBanner.refresh();
            assertEquals(View.GONE, banner.getVisibility());
        } finally {
            RemoteConfig.getInstance().setDefaultsAsync(new java.util.HashMap<>());
        }
    }

    @Test
    public void bannerSlotFallsBackToAdMobThenRetriesOnceAndEndsHidden() {
        Activity activity = screenWithTrashSlot();
        LinearLayout lnAdv = activity.findViewById(R.id.lnAdv);
        LinearLayout lnAdvMsg = activity.findViewById(R.id.lnAdvMsg);
        AdManager ads = AdManager.getInstance(activity);

        ads.loadNativeTrash(lnAdv, lnAdvMsg, activity.findViewById(R.id.trashBannerAds), true);
        assertNotNull(ads.trashBanner);
        shadowOf(Looper.getMainLooper()).idle();

        // LevelPlay failed, the AdMob banner failed too: nothing held, a retry waits 30 s.
        assertNull(ads.trashBanner);
        assertNull(ads.trashAdView);
        assertNull(ads.trashTask);
        assertNotNull(ads.trashRetryTask);
        assertEquals(View.GONE, lnAdv.getVisibility());
        assertEquals(View.GONE, lnAdvMsg.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertNull(ads.trashRetryTask);
        assertNull(ads.trashAdView);
        assertEquals(0, lnAdv.getChildCount());
        assertEquals(View.GONE, lnAdv.getVisibility());
        assertEquals(View.GONE, lnAdvMsg.getVisibility());
    }

    @Test
    public void premiumGetsNoBannerRequestAndNoNativeLoad() {
        setPremium();
        Activity activity = screenWithTrashSlot();
        LinearLayout lnAdv = activity.findViewById(R.id.lnAdv);
        lnAdv.setVisibility(View.VISIBLE);
        AdManager ads = AdManager.getInstance(activity);

        ads.loadNativeTrash(lnAdv, activity.findViewById(R.id.lnAdvMsg), activity.findViewById(R.id.trashBannerAds), true);
        assertNull(ads.trashBanner);
        assertEquals(View.GONE, lnAdv.getVisibility());

        NativeAdWaterfall waterfall = new NativeAdWaterfall(activity);
        waterfall.load(activity, DrawerItem.SLIDER, new FrameLayout(activity), new ListenerLog());
        assertFalse(waterfall.isLoadInProgress());
    }

    @Test
    public void nativeWaterfallRunsEveryNetworkAndHidesTheSlot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout wrapper = new LinearLayout(activity);
        wrapper.setId(R.id.main_native_slot);
        FrameLayout slot = new FrameLayout(activity);
        wrapper.addView(slot);
        activity.setContentView(wrapper);
        AdManager ads = AdManager.getInstance(activity);
        ads.nativeAdWaterfall = new NativeAdWaterfall(activity);
        ListenerLog listener = new ListenerLog();

        ads.nativeAdWaterfall.load(activity, DrawerItem.MAIN, slot, listener);
        assertTrue(ads.nativeAdWaterfall.isLoadInProgress());
        assertTrue(TestHost.idleUntil(() -> listener.hidden));

        assertFalse(listener.loaded);
        assertFalse(ads.nativeAdWaterfall.isLoadInProgress());
        assertFalse(ads.nativeAdWaterfall.hasCachedAd());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, wrapper.getVisibility());
    }

    @Test
    public void appOpenNetworkFollowsTheSimCountryAndEndsInNoFill() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimCountryIso("ru");
        AppOpenAdManager russian = new AppOpenAdManager(app);
        assertTrue(russian.useYandex);
        assertNotNull(russian.yandexLoader);
        assertNull(russian.admobCallback);

        AppUtils.cachedRussianRegion = null;
        shadowOf(tm).setSimCountryIso("fr");
        AppOpenAdManager other = new AppOpenAdManager(app);
        assertFalse(other.useYandex);
        assertNull(other.yandexLoader);
        assertNotNull(other.admobCallback);

        // AdMob answers no fill, then the Pangle fallback does: the manager ends with no ad.
        assertTrue(TestHost.idleUntil(() -> AppInitializer.drained));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(other.admobAd);
        assertNull(other.pangleAd);
    }

    @Test
    public void appOpenShowsOnlyAfterTheCooldownAndNeverForPremium() {
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AppOpenAdManager manager = app.appOpenAdManager;
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("app_open_has_backgrounded_once", true).commit();
        AppUtils.openEligibleLogged = true;
        HeldAd ad = new HeldAd();

        // Shown 60 s ago: the 2-minute cooldown blocks.
        returnToForeground(manager, screen, ad, SystemClock.elapsedRealtime() - 60_000L);
        assertFalse(ad.shown);
        assertEquals("cooldown", lastBlockedReason());

        // Premium users never see it, cooldown or not.
        setPremium();
        returnToForeground(manager, screen, ad, SystemClock.elapsedRealtime() - 121_000L);
        assertFalse(ad.shown);
        assertEquals("premium", lastBlockedReason());

        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("lifetime").commit();
        returnToForeground(manager, screen, ad, SystemClock.elapsedRealtime() - 121_000L);
        assertTrue(ad.shown);
        assertNotNull(ad.callback);
    }

    @Test
    public void rewardedButtonGrantsWithoutAnAdUntilDismissAndPremiumHidesIt() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_rewarded_row);
        DialogHelper.bindDialogView(activity, dialog, "steps", null);
        AdManager ads = AdManager.getInstance(activity);
        View button = dialog.findViewById(R.id.dialog_remove_ads_button);
        assertEquals(View.VISIBLE, button.getVisibility());

        // No rewarded ad fills, so the reward is granted as the dialog shows.
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ads.rewardGranted);
        assertTrue(button.isEnabled());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_ad_text).getVisibility());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ads.rewardGranted);

        setPremium();
        Dialog premiumDialog = new Dialog(activity);
        premiumDialog.setContentView(R.layout.dialog_rewarded_row);
        premiumDialog.findViewById(R.id.dialog_remove_ads_button).setVisibility(View.VISIBLE);
        DialogHelper.bindDialogView(activity, premiumDialog, "steps", null);
        assertEquals(View.GONE, premiumDialog.findViewById(R.id.dialog_remove_ads_button).getVisibility());
    }

    private String lastBlockedReason() {
        java.util.List<FirebaseAnalytics.LoggedEvent> events = FirebaseAnalytics.getInstance(app).events;
        FirebaseAnalytics.LoggedEvent last = events.get(events.size() - 1);
        assertEquals("app_open_blocked", last.name);
        return last.params.getString("reason");
    }

    private static void returnToForeground(AppOpenAdManager manager, Activity screen, HeldAd ad, long lastShownElapsed) {
        manager.admobAd = ad;
        manager.lastShownMillis = System.currentTimeMillis();
        manager.currentActivity = screen;
        AppOpenAdState.lastShownMillis = lastShownElapsed;
        AppOpenAdState.wasStopped = true;
        AppOpenAdState.lastForegroundMillis = 0L;
        manager.onStart();
    }

    private static final class ListenerLog implements AdLoadListener {
        boolean loaded;
        boolean hidden;

        @Override
        public void onAdLoaded() {
            loaded = true;
        }

        @Override
        public void onAdHidden() {
            hidden = true;
        }
    }

    /** An app-open ad the manager holds, as if one had filled. */
    private static final class HeldAd extends AppOpenAd {
        boolean shown;
        FullScreenContentCallback callback;

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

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
