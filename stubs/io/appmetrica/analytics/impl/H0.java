package io.appmetrica.analytics.impl;

/** Stand-in for an obfuscated AppMetrica internal (AppMetrica is not served) that a library case of the app's merged classes names; nothing in the app starts AppMetrica. */
public class H0 {
    public static void a(H0 reporter, String name, String value, String environment) {
    }
}
