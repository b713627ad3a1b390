/*
 * Checked exception that carries an integer error code in b together with either a message or a
 * wrapped cause.
 */
package com.google.android.gms.internal.ads;

public final class l11 extends Exception {
   public final int b;

   public l11(int errorCode, String message) {
      super(message);
      this.b = errorCode;
   }

   public l11(int errorCode, Exception cause) {
      super(cause);
      this.b = errorCode;
   }
}
