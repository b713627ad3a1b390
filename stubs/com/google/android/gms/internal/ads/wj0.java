package com.google.android.gms.internal.ads;

/**
 * Stand-in for a messaging-SDK internal (the device metadata holder that FCM's topic subscriber
 * takes), named as the shrunk app code names it. Not served under this name; only TaskCallable's
 * library case passes it on.
 */
public class wj0 {
}
