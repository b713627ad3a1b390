package io.appmetrica.analytics.plugins;

/** Stand-in for an obfuscated AppMetrica internal (AppMetrica is not served) that a library case of the app's merged classes names; nothing in the app starts AppMetrica. */
public class PluginErrorDetails {
}
