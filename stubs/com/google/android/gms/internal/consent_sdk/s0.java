package com.google.android.gms.internal.consent_sdk;

import java.util.concurrent.Executor;

/**
 * Stand-in for the UMP (consent SDK) background dispatcher, an obfuscated library internal that app/query/FileRepository.kt (a merged
 * hub) names in its library cases. Not served under this name; only the members the hub uses.
 */
public class s0 {
    public final Executor a;

    public s0(Executor a) {
        this.a = a;
    }
}
