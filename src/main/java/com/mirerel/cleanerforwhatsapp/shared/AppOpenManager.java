package com.mirerel.cleanerforwhatsapp.shared;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private Activity currentActivity;
    private static boolean isShowingAd = false;
    private AppOpenAd appOpenAd = null;
    private long loadTime = 0;
    private final WPCleanerApp application;

    public AppOpenManager(WPCleanerApp application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    public void loadAd() {

        if (isAdAvailable())
            return;

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }

                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                    }
                };

        AdRequest request = createAdRequest();
        // 1 = portrait orientation
        AppOpenAd.load(application,"ca-app-pub-0000000000000000~0000000000", request,  1, loadCallback);
    }

    public boolean isAdAvailable() {
        // An app-open ad expires four hours after it loads; an older one is not shown but replaced.
        return appOpenAd != null && new Date().getTime() - loadTime < 4 * 60 * 60 * 1000L;
    }

    public void showAdIfAvailable() {

        if (!isShowingAd && isAdAvailable()) {

            Log.d("kml_AppOpenManager", "Will show ad.");

            FullScreenContentCallback fullScreenContentCallback=
                    new FullScreenContentCallback() {

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            appOpenAd = null;
                            isShowingAd = false;
                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            appOpenAd = null;
                            loadAd();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    };

            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(currentActivity);
            String isPremuim = prefs.getString("Premuim", "false");
            Log.d("kml_AppOpenManager", "ici:" + currentActivity.getLocalClassName()+" - isPremuim:"+isPremuim);
            if (currentActivity.getLocalClassName().equals("SplashscreenActivity")) return;
            if (currentActivity.getLocalClassName().equals("WizardActivity")) return;
            if (isPremuim.equals("false")) {
                Log.v("kml_AppOpenManager", "show app open ad");
                appOpenAd.show(currentActivity);
            }


        } else {
            Log.d("kml_AppOpenManager", "Can not show ad.");
            loadAd();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
        Log.d("kml_AppOpenManager", "onStart");
    }
}
