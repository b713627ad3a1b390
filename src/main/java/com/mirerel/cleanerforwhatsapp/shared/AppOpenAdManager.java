/*
 * Decides when to load and show a full-screen app-open ad: Yandex serves the Russian region,
 * otherwise an AdMob ad, or a Pangle ad if one is set. The constructor subscribes to activity
 * callbacks and to the process lifecycle, then preloads. Activity callbacks track the current
 * activity and a paywall flag from the splash intent. Process ON_STOP marks AppOpenAdState as
 * stopped, and the next fresh, debounced ON_START runs an ordered chain of checks. That chain
 * either shows the cached ad on the current activity or logs app_open_blocked to Firebase. Static
 * fields here and in AppOpenAdState are shared process-wide.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.yandex.mobile.ads.appopenad.AppOpenAdLoader;
import com.yandex.mobile.ads.common.AdRequest;

public final class AppOpenAdManager implements androidx.lifecycle.LifecycleObserver, android.app.Application.ActivityLifecycleCallbacks {

    public final WPCleanerApp app;
    public final boolean useYandex;

    @Nullable
    public Activity currentActivity;

    @Nullable
    public AppOpenAd admobAd;

    @Nullable
    public PAGAppOpenAd pangleAd;

    @Nullable
    public AppOpenAdLoader yandexLoader;

    @Nullable
    public com.yandex.mobile.ads.appopenad.AppOpenAd yandexAd;


    @Nullable
    public AdmobAppOpenLoadCallback admobCallback;

    public static boolean isShowing = false;

    public static boolean openPaywall = false;

    /**
     * Snapshot of openPaywall taken on each ON_START; true blocks the show with reason
     * picker_return.
     */
    public boolean paywallReturn = false;

    /**
     * Wall-clock millis (System.currentTimeMillis) against which the cached ad's 4-hour freshness
     * is measured; 0 means no timestamp, so a cached ad counts as stale.
     */
    public long lastShownMillis = 0L;

    public static int startedActivities = 0;
    public static long firstStartedMillis = 0L;

    /**
     * Records the elapsedRealtime of the 0-to-1 transition; onStart treats a count that has stayed
     * above zero for more than 5 minutes as stuck and clears it.
     */
    public static void noteActivityStarted() {
        if (startedActivities == 0) firstStartedMillis = android.os.SystemClock.elapsedRealtime();
        startedActivities++;
    }

    public static void noteActivityStopped() {
        if (startedActivities > 0) startedActivities--;
        if (startedActivities == 0) firstStartedMillis = 0L;
    }

    /**
     * The region is checked once here; the Yandex loader is created only in that case, and loadAd
     * recreates it if it is ever null.
     */
    public AppOpenAdManager(WPCleanerApp app) {
        this.app = app;
        this.useYandex = AppUtils.isRussianRegion(app);
        if (useYandex) {
            yandexLoader = new AppOpenAdLoader(app);
        }
        app.registerActivityLifecycleCallbacks(this);
        androidx.lifecycle.ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        loadAd();
    }

    public final void loadAd() {
        WPCleanerApp app = this.app;
        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(app);
        // Lifetime buyers never load; premium buyers load only once a parseable expiry lies in the
        // past.
        if ("true".equals(prefs.getString("lifetime", "false"))) return;
        if ("true".equals(prefs.getString("Premuim", "false"))) {
            String expiryRaw = prefs.getString("expiryTimeMillis", "");
            if (TextUtils.isEmpty(expiryRaw)) return;
            long expiryMillis = 0L;
            try {
                // Expiry is read as epoch millis first, then as "yyyy-MM-dd HH:mm:ss" in US
                // locale; if both fail, expiryMillis stays 0.
                expiryMillis = Long.parseLong(expiryRaw);
            } catch (NumberFormatException ignored) {
                try {
                    java.util.Date d = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).parse(expiryRaw);
                    if (d != null) expiryMillis = d.getTime();
                } catch (java.text.ParseException ignored2) {}
            }
            // Returns for a 0 (unparseable) or future expiry, so only an expired subscription
            // falls through to loading; e.g. "abc" fails both parses and blocks the load.
            if (expiryMillis <= 0L || expiryMillis > System.currentTimeMillis()) return;
        }
        // A cached ad younger than 4 hours (14,400,000 ms) is kept and nothing loads; an older
        // one, or one with no timestamp, is dropped from all three slots before a new request.
        // Only yandexAd counts on the Yandex path, only AdMob or Pangle otherwise.
        if (useYandex) {
            if (yandexAd != null) {
                if (lastShownMillis > 0L && System.currentTimeMillis() - lastShownMillis < 4 * 60 * 60 * 1000L) {
                    return;
                }
                admobAd = null;
                pangleAd = null;
                yandexAd = null;
                lastShownMillis = 0;
            }
        } else if (admobAd != null || pangleAd != null) {
            if (lastShownMillis > 0L && System.currentTimeMillis() - lastShownMillis < 4 * 60 * 60 * 1000L) {
                return;
            }
            admobAd = null;
            pangleAd = null;
            yandexAd = null;
            lastShownMillis = 0;
        }
        if (useYandex) {
            if (yandexLoader == null) yandexLoader = new AppOpenAdLoader(app);
            AppUtils.logAppOpenRequested(app, "yandex");
            String adUnitId = "YOUR_YANDEX_AD_UNIT_ID";
            AdRequest request = new AdRequest.Builder(adUnitId).build();
            yandexLoader.loadAd(request, new AppOpenAdListener(this, 0));
        } else {
            AppUtils.logAppOpenRequested(app, "admob");
            admobCallback = new AdmobAppOpenLoadCallback(this);
            com.google.android.gms.ads.AdRequest request = new com.google.android.gms.ads.AdRequest.Builder().build();
            AppOpenAd.load(app, "YOUR_ADMOB_AD_UNIT_ID", request, admobCallback);
        }

    }

    /**
     * A SplashscreenActivity launched with string extra open_paywall = "1" sets the static flag
     * that the next ON_START consumes.
     */
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

        if (activity == null) return;

        String cls = activity.getLocalClassName();
        if ("SplashscreenActivity".equals(cls)) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                String openPaywallExtra = intent.getStringExtra("open_paywall");
                if ("1".equals(openPaywallExtra)) {
                    openPaywall = true;
                }
            }
        }

    }
    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {}

    @Override
    public void onActivityStopped(@NonNull Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}


    /**
     * Clears only when the destroyed activity is the tracked one, so a newer activity's reference
     * survives an older one's destruction.
     */
    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (this.currentActivity == activity) this.currentActivity = null;
    }

    @androidx.lifecycle.OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_START)
    public void onStart() {
        // A flow counter held above zero for over 5 minutes (300,000 ms) is treated as stale and
        // reset, so it stops diverting every ON_START to a plain preload.
        if (startedActivities > 0 && firstStartedMillis > 0L) {
            long elapsedSinceFirst = android.os.SystemClock.elapsedRealtime() - firstStartedMillis;
            if (elapsedSinceFirst > 5 * 60 * 1000L) {
                startedActivities = 0;
                firstStartedMillis = 0L;
            }
        }

        paywallReturn = openPaywall;
        if (paywallReturn) openPaywall = false;

        // Repeated ON_START events within 500 ms count as one foreground transition
        int isFreshForeground = 0;
        {
            long nowElapsed = android.os.SystemClock.elapsedRealtime();
            // Only an ON_START at least 500 ms after the last accepted one, and following an
            // ON_STOP that set wasStopped, counts as fresh; e.g. after an accepted start at 9,700
            // ms, one at 10,000 ms differs by 300 and is ignored.
            if (AppOpenAdState.lastForegroundMillis <= 0 || nowElapsed - AppOpenAdState.lastForegroundMillis >= 500) {
                AppOpenAdState.lastForegroundMillis = nowElapsed;
                if (AppOpenAdState.wasStopped) {
                    isFreshForeground = 1;
                    AppOpenAdState.wasStopped = false;
                    AppOpenAdState.backgrounded = true;
                }
            }
        }

        // With a flow in progress or no fresh foreground, the ad is only preloaded; no show is
        // attempted and no blocked event is logged.
        if (startedActivities > 0) {
            loadAd();
            return;
        }

    if (isFreshForeground == 0) {
        loadAd();
        return;
    }

        boolean currentlyPremium = AppUtils.isPremium(app);
        // hasAd looks only at the slot for the active provider; adFresh requires a nonzero
        // timestamp under 4 hours old; splash and wizard screens, or no tracked activity, count as
        // the wrong activity.
        boolean hasAd = useYandex ? (yandexAd != null) : (admobAd != null || pangleAd != null);
        long nowMs = System.currentTimeMillis();
        boolean adFresh = lastShownMillis > 0 && nowMs - lastShownMillis < 4 * 60 * 60 * 1000L;
        boolean wrongActivity = currentActivity == null ||
                currentActivity.getLocalClassName().equals("SplashscreenActivity") ||
                currentActivity.getLocalClassName().equals("WizardActivity");

        // Checks run in priority order and the first failing one supplies the logged reason; e.g.
        // a premium user with no ad logs premium, not no_ad.
        AdShowDecision decision;
        if (currentlyPremium) {
            decision = AdShowDecision.blocked("premium");
        } else if (isShowing) {
            decision = AdShowDecision.blocked("already_showing");
        } else if (!androidx.preference.PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean("app_open_has_backgrounded_once", false)) {
            decision = AdShowDecision.blocked("first_session");
        } else if (!AppUtils.openEligibleLogged) {
            decision = AdShowDecision.blocked("engagement");
        } else if (!AppOpenAdState.backgrounded) {
            decision = AdShowDecision.blocked("background");
        } else if (paywallReturn) {
            decision = AdShowDecision.blocked("picker_return");
        } else if (startedActivities > 0) {
            decision = AdShowDecision.blocked("move_flow");
        } else {
            AdRequestManager.CanShowResult canShow =
                    AdRequestManager.getInstance().canShowAppOpenAd(app, "evaluateShow");
            AdRequestManager.BlockReason blockReason = canShow.allowed ? null : canShow.blockReason;
            // Both interstitial and rewarded grace map to grace_period; any other block reason
            // from AdRequestManager falls through to the local checks below.
            if (blockReason == AdRequestManager.BlockReason.INTERSTITIAL_GRACE
                    || blockReason == AdRequestManager.BlockReason.REWARDED_SUCCESS_GRACE) {
                decision = AdShowDecision.blocked("grace_period");
            } else if (blockReason == AdRequestManager.BlockReason.ALREADY_SHOWING) {
                decision = AdShowDecision.blocked("already_showing");
            } else if (AppOpenAdState.lastShownMillis > 0L
                    && android.os.SystemClock.elapsedRealtime() - AppOpenAdState.lastShownMillis < 120000L) {
                decision = AdShowDecision.blocked("cooldown");
            } else if (wrongActivity) {
                decision = AdShowDecision.blocked("wrong_activity");
            } else if (!hasAd) {
                decision = AdShowDecision.blocked("no_ad");
            } else if (!adFresh) {
                decision = AdShowDecision.blocked("stale_ad");
            } else {
                decision = new AdShowDecision(1, null);
            }
        }

        // AdMob wins over Pangle when both slots hold an ad; the Yandex branch relies on hasAd
        // having confirmed that yandexAd is set.
        if (decision.code == 1) {
            if (useYandex) {
                yandexAd.setAdEventListener(new AppOpenAdListener(this, 2));
                yandexAd.show(currentActivity);
            } else if (admobAd != null) {
                admobAd.setFullScreenContentCallback(new AdmobFullScreenCallback(this));
                admobAd.show(currentActivity);
            } else if (pangleAd != null) {
                pangleAd.setAdInteractionListener(new AppOpenAdListener(this, 1));
                pangleAd.show(currentActivity);
            }
        } else {
            String reason = decision.reason != null ? decision.reason : "unknown";
            // Trigger is always process_start and extra stays null, so the extra parameter is
            // never added; any analytics exception is swallowed.
            String trigger = "process_start";
            String extra = null;
            try {
                FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(app);
                Bundle params = new Bundle();
                params.putString("reason", reason);
                if (!TextUtils.isEmpty(trigger)) {
                    params.putString("trigger", trigger);
                }
                if (!TextUtils.isEmpty(extra)) {
                    params.putString("extra", extra);
                }
                analytics.logEvent("app_open_blocked", params);
            } catch (Exception e) {
                // analytics failures are ignored
            }
            // Only a missing or stale ad triggers a reload; other blocks such as cooldown keep the
            // cached ad for the next foreground.
            if (!hasAd || !adFresh) loadAd();
        }
    }

    /**
     * Stops count only once app_open_first_launch_complete is set: then wasStopped arms the next
     * ON_START, backgrounded is cleared until that start, and app_open_has_backgrounded_once is
     * written once, which lifts the first_session block.
     */
    @androidx.lifecycle.OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_STOP)
    public void onStop() {
        if (androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).getBoolean("app_open_first_launch_complete", false)) {
            AppOpenAdState.wasStopped = true;
            AppOpenAdState.backgrounded = false;
        }
        if (androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).getBoolean("app_open_first_launch_complete", false)) {
            SharedPreferences sp = androidx.preference.PreferenceManager.getDefaultSharedPreferences(app);
            if (!sp.getBoolean("app_open_has_backgrounded_once", false)) {
                sp.edit().putBoolean("app_open_has_backgrounded_once", true).apply();
            }
        }
    }


}
