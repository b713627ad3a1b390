/*
 * Mutable accumulator of scan entries, skipped items and failures, with two running byte totals.
 */
package com.mirerel.cleanerforwhatsapp;

import java.util.ArrayList;

public final class ScanResults {
    public final ArrayList entries = new ArrayList<>();
    public final ArrayList skipped = new ArrayList<>();
    public long totalBytes;
    public final ArrayList failures = new ArrayList<>();
    public long freedBytes;
}
