package com.google.android.gms.internal.consent_sdk;

import android.content.SharedPreferences;

/**
 * Stand-in for the UMP (consent SDK) preference store, an obfuscated library internal that app/query/FileRepository.kt (a merged
 * hub) names in its library cases. Not served under this name; only the members the hub uses.
 */
public class h_2 {
    public final SharedPreferences b;

    public h_2(SharedPreferences b) {
        this.b = b;
    }
}
