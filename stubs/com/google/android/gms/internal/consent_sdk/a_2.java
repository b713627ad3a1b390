package com.google.android.gms.internal.consent_sdk;

/**
 * Stand-in for the UMP (consent SDK) consent-info result, an obfuscated library internal that app/query/FileRepository.kt (a merged
 * hub) names in its library cases. Not served under this name; only the members the hub uses.
 */
public class a_2 {
    public final int a;
    public final int b;
    public final r_2 c;

    public a_2(int a, int b, r_2 c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
