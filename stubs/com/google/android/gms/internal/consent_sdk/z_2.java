package com.google.android.gms.internal.consent_sdk;

/**
 * Stand-in for a UMP (consent SDK) storage action, an obfuscated library internal that app/query/FileRepository.kt (a merged
 * hub) names in its library cases. Not served under this name; only the members the hub uses.
 */
public class z_2 {
    public String a;
    public int b;
}
