package io.appmetrica.analytics.impl;

/** Stand-in for an obfuscated AppMetrica internal (AppMetrica is not served) that a library case of the app's merged classes names; nothing in the app starts AppMetrica. */
public class N0 {
    public static void a(N0 reporter, String message, String identifier, io.appmetrica.analytics.plugins.PluginErrorDetails details) {
    }
}
