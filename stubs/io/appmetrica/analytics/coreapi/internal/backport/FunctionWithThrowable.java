package io.appmetrica.analytics.coreapi.internal.backport;

/** Stand-in for an obfuscated AppMetrica internal (AppMetrica is not served) that a library case of the app's merged classes names; nothing in the app starts AppMetrica. */
public interface FunctionWithThrowable {
    Object apply(Object input) throws Throwable;
}
