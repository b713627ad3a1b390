/*
 * Two atomic counters, pending and completed, both starting at zero, for use across threads.
 */
package com.mirerel.cleanerforwhatsapp;

import java.util.concurrent.atomic.AtomicInteger;

public final class ScanCounters {
   public final AtomicInteger pendingCount = new AtomicInteger(0);
   public final AtomicInteger completedCount = new AtomicInteger(0);
}
