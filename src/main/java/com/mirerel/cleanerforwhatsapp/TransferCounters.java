/*
 * Holds two atomic counters, count and total, each starting at zero.
 */
package com.mirerel.cleanerforwhatsapp;

import java.util.concurrent.atomic.AtomicLong;

public final class TransferCounters {
    public final AtomicLong count = new AtomicLong(0);
    public final AtomicLong total = new AtomicLong(0);
}
