/*
 * Pairs parameters with key material, and the factory checks that the parameter size matches the
 * key's length.
 */
package com.google.android.gms.internal.ads;

import java.security.GeneralSecurityException;

public final class ll1 extends ag1 {
   public final ml1 b;
   public final sw0 c;

   public ll1(ml1 parameters, sw0 keyMaterial) {
      this.b = parameters;
      this.c = keyMaterial;
   }

   /**
    * Example: if parameters.a is 32, the yr1 array inside keyMaterial.c must hold exactly 32
    * elements. Otherwise "Key size mismatch" is thrown and no instance is created.
    */
   public static ll1 i(ml1 parameters, sw0 keyMaterial) throws GeneralSecurityException {
      if (parameters.a == ((yr1)keyMaterial.c).a.length) {
         return new ll1(parameters, keyMaterial);
      } else {
         throw new GeneralSecurityException("Key size mismatch");
      }
   }

   @Override
   public final gg1 a() {
      return this.b;
   }

   @Override
   public final Integer f() {
      // f always returns null for this key.
      return null;
   }
}
