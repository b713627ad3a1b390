package io.appmetrica.analytics.impl;

/** Stand-in for an obfuscated AppMetrica internal (AppMetrica is not served) that a library case of the app's merged classes names; nothing in the app starts AppMetrica. */
public class oc {
    public static void a(oc target, boolean flag) {
    }
}
