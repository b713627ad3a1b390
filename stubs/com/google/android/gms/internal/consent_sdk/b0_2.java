package com.google.android.gms.internal.consent_sdk;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Stand-in for the UMP (consent SDK) privacy-options holder, an obfuscated library internal that app/query/FileRepository.kt (a merged
 * hub) names in its library cases. Not served under this name; only the members the hub uses.
 */
public class b0_2 {
    public final AtomicReference<String> a = new AtomicReference<>();
}
