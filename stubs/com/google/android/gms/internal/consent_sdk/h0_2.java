package com.google.android.gms.internal.consent_sdk;

/**
 * Stand-in for the UMP (consent SDK) storage-operation handler, an obfuscated library internal that app/query/FileRepository.kt (a merged
 * hub) names in its library cases. Not served under this name; only the members the hub uses.
 */
public interface h0_2 {
    void handle(String operation, String path);
}
