package com.mirerel.cleanerforwhatsapp.shared;

/**
 * Static flags shared by onStart and onStop. lastShownMillis here uses elapsedRealtime, not wall
 * time.
 */
public abstract class AppOpenAdState {
    public static boolean wasStopped        = false;
    public static long    lastShownMillis   = 0L;
    public static long    lastForegroundMillis = 0L;  // last ON_START that passed the 500 ms debounce
    public static boolean backgrounded      = false;  // true after returning to the foreground from a stop
}
