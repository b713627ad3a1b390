package com.google.android.gms.internal.measurement;

import android.os.IBinder;

/** Stand-in for an obfuscated Google measurement (analytics) internal that a library case of the app's merged classes names; measurement cannot run under Robolectric. (A binder proxy: c = remote, d_3 = descriptor.) */
public class x_2 {
    public IBinder c;
    public String d_3;
}
