/*
 * Mutable state for one scan or cleaning session, shared across threads. Flags and text are
 * volatile, counters are AtomicLong, and the selection set and maps are synchronized or
 * concurrent.
 */
package com.mirerel.cleanerforwhatsapp;

import android.net.Uri;
import android.os.SystemClock;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class SessionState {
    /**
     * Captured once at construction from the monotonic clock, so elapsed time is not affected by
     * wall-clock changes.
     */
    public final long startTime = SystemClock.elapsedRealtime();

    public volatile boolean running;
    public volatile boolean paused;
    public volatile boolean finished;
    public volatile boolean cancelled;
    public volatile boolean dirty;

    public Uri uri;
    public volatile String title = "";
    public volatile String subtitle = "";
    public String profile = "";
    public String mode = "default";
    /**
     * Iterating this synchronized set still requires a lock on the set itself.
     */
    public final Set selectedPaths = Collections.synchronizedSet(new HashSet<>());
    public final AtomicLong localBytesLoaded = new AtomicLong(0);

    public final AtomicLong processedCount = new AtomicLong(0);

    public final ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<>();

    /**
     * -1 means no category is being scanned.
     */
    public volatile int activeType = -1;
    public volatile int activeTitleRes = -1;
    public final ConcurrentHashMap<String, Object> index = new ConcurrentHashMap<>();

    public volatile ThrottleState throttle;
}
