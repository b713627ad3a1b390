package com.google.android.gms.common.api.internal;

import android.os.RemoteException;

/** Stand-in for an obfuscated Google Play services internal that a library case of TaggedWrapper names. (A remote call.) */
public interface i_2<A, B> {
    void accept(A client, B result) throws RemoteException;
}
