package com.google.android.gms.internal.consent_sdk;

/**
 * Stand-in for the UMP (consent SDK) error with a code, an obfuscated library internal that app/query/FileRepository.kt (a merged
 * hub) names in its library cases. Not served under this name; only the members the hub uses.
 */
public class o1_2 extends RuntimeException {
    public final int code;

    public o1_2(int code, String message) {
        super(message);
        this.code = code;
    }
}
