package com.google.android.gms.internal.ads;

/** Stand-in for a renamed Firebase Remote Config internal (firebase-config is not served) that a library case of the app's merged classes names. (Remote config settings: b = minimum fetch interval in seconds.) */
public final class u2_2 {
    public long b;
}
