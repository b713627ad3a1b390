/*
 * Message class whose default instance is created and registered with w5_2 when the class loads; f
 * maps an operation number to its answer by subtracting one and testing the resulting index.
 */
package com.google.android.gms.internal.consent_sdk;

public final class l1 extends w5_2 {
   private static final l1 zzb;
   private int zzd;
   private n1_2 zze;
   private m1_2 zzf;

   static {
      l1 instance = new l1();
      zzb = instance;
      w5_2.l(l1.class, instance);
   }

   // Dispatches the generated message operations by their index.
   @Override
   public final Object f(int method) {
      // Example: method 1 gives index 0 and returns byte 1; 3 returns r6 message info, 4 a new l1,
      // 5 a w0_2 builder and 6 the default instance, while 2 or any other value raises a
      // NullPointerException.
      int index = method - 1;
      if (index != 0) {
         if (index != 2) {
            if (index != 3) {
               if (index != 4) {
                  if (index != 5) {
                     throw null;
                  } else {
                     return zzb;
                  }
               } else {
                  return new w0_2(zzb);
               }
            } else {
               return new l1();
            }
         } else {
            Object[] objects = new Object[]{"", "", ""};
            l1 defaultInstance = zzb;
            return new r6(defaultInstance, "", objects);
         }
      } else {
         return (byte) 1;
      }
   }
}
