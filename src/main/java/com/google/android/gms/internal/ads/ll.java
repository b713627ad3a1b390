/*
 * Message class whose single default instance is created and registered with tt1 when the class
 * loads. v answers the runtime's requests for the validity byte, message info, new instances,
 * builders, the default instance and a lazily created parser.
 */
package com.google.android.gms.internal.ads;

public final class ll extends tt1 {
   public static final int zza = 1;
   public static final int zzb = 2;
   public static final int zzc = 3;
   private static final ll zzh;
   private static volatile uu1 zzi;
   private int zzd;
   /**
    * A new instance starts with 1000 in this field rather than zero.
    */
   private int zze = 1000;
   private zk zzf;
   private uk zzg;

   static {
      ll instance = new ll();
      zzh = instance;
      tt1.t(ll.class, instance);
   }

   // Dispatches the generated message operations by their index.
   @Override
   public final Object v(int method, tt1 other) {
      switch(com.bumptech.glide.h_2.b(method)) {
      case 0:
         return (byte) 1;
      case 2:
         Object[] objects = new Object[]{"", "", be.x, "", ""};
         return new yu1(zzh, "", objects);
      case 3:
         return new ll();
      case 4:
         return new jl(zzh);
      case 5:
         return zzh;
      case 6:
         // Double-checked locking: the volatile field is read again inside the lock, so only one
         // st1 parser is published even when several threads ask at once.
         uu1 parser = zzi;
         if (parser == null) {
            synchronized (ll.class) {
               parser = zzi;
               if (parser == null) {
                  parser = new st1(zzh);
                  zzi = parser;
               }
            }
         }
         return parser;
      default:
         // Any other operation index raises a NullPointerException.
         throw null;
      }
   }
}
