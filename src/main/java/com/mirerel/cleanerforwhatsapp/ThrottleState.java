/*
 * Holds fixed settings and counters: a creation time on the boot-relative elapsedRealtime clock,
 * an interval and a timeout, a set of keys, two atomic counters and a flag that starts false.
 */
package com.mirerel.cleanerforwhatsapp;

import android.os.SystemClock;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicLong;

public final class ThrottleState {
    public final long createdAt = SystemClock.elapsedRealtime();
    public final String channelName = "voice_notes";
    public final long intervalMs = 55_000L;
    public final int timeoutMs = 15_000;
    public final HashSet seenKeys = new HashSet();
    public final AtomicLong hitCount = new AtomicLong(0);
    public final AtomicLong missCount = new AtomicLong(0);
    public boolean enabled = false;
}
