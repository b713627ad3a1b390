package io.appmetrica.analytics.impl;

/**
 * Stand-in for an AppMetrica internal (not served) that app/callbacks/StartupTask kind 5 calls; only
 * the member it uses. AppMetrica is not part of this build, so there is nothing to start.
 */
public final class s0 {
    public static void e() {
    }
}
