package com.google.android.gms.internal.consent_sdk;

/**
 * Stand-in for a UMP (consent SDK) provider interface, an obfuscated library internal that app/query/FileRepository.kt (a merged
 * hub) names in its library cases. Not served under this name; only the members the hub uses.
 */
public interface j7 {
    Object zzb();
}
