/*
 * Binder interface for remote calls that pass RemoteObject handles, lists of items, and listener
 * or callback objects. Only zzm returns a value: a RemoteObject built from three handles and a
 * string.
 */
package com.google.android.gms.internal.ads;

import android.os.IInterface;

import binder.RemoteObject;

import java.util.List;

public interface o00 extends IInterface {
   void zze(RemoteObject object, s00 request, l00 listener);

   void zzf(RemoteObject object);

   void zzg(List items, RemoteObject object, mx callback);

   void zzh(List items, RemoteObject object, mx callback);

   void zzi(rx listener);

   void zzj(RemoteObject object);

   void zzk(List items, RemoteObject object, mx callback);

   void zzl(List items, RemoteObject object, mx callback);

   RemoteObject zzm(RemoteObject first, RemoteObject second, String text, RemoteObject third);
}
