package com.google.android.gms.internal.consent_sdk;

/** Stand-in for an obfuscated consent SDK (user-messaging-platform, not served) internal that a library case of the app's merged classes names. (A settings provider passed to a crash handler.) */
public class d {
}
