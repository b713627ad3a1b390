package io.appmetrica.analytics.screenshot.impl;

import android.app.ActivityManager;

/** Stand-in for an obfuscated AppMetrica internal (AppMetrica is not served) that a library case of the app's merged classes names; nothing in the app starts AppMetrica. */
public class a0_2 {
    public static Object a(d0_2 owner, a0_2 watcher, n_2 listener, ActivityManager activityManager) {
        return null;
    }
}
