package com.google.android.gms.internal.measurement;

/**
 * Stand-in for a GMS measurement feature-flag check, an obfuscated library internal that app/query/FileRepository.kt (a merged
 * hub) names in its library cases. Not served under this name; only the members the hub uses.
 */
public final class u8 {
    public static void a() {
    }
}
