/*
 * onCreate calls super first and then keeps the manager in a field. The manager therefore lives as
 * long as the process and can be reached through the Application instance.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.app.Application;

/**
 * The application: it creates the app-open ad manager, which registers itself for the activity
 * and process lifecycles.
 */
public class WPCleanerApp extends Application {

    public AppOpenAdManager appOpenAdManager;

    @Override
    public void onCreate() {
        super.onCreate();
        this.appOpenAdManager = new AppOpenAdManager(this);
    }
}
