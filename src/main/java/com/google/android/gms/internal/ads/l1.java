/*
 * Abstract display listener holding a Choreographer, a DisplayManager and two volatile longs that
 * both start at Long.MIN_VALUE + 1; add and remove events are ignored, while onDisplayChanged, a
 * and b are left to subclasses.
 */
package com.google.android.gms.internal.ads;

import android.hardware.display.DisplayManager;
import android.view.Choreographer;

public abstract class l1 implements DisplayManager.DisplayListener {
   public final Choreographer b;
   public final DisplayManager c;
   public volatile long d = -9223372036854775807L;
   public volatile long e = -9223372036854775807L;

   public l1(Choreographer choreographer, DisplayManager displayManager) {
      this.b = choreographer;
      this.c = displayManager;
   }

   public abstract void a();

   @Override
   public final void onDisplayAdded(int displayId) {
   }

   @Override
   public final void onDisplayRemoved(int displayId) {
   }

   public abstract void b();
}
