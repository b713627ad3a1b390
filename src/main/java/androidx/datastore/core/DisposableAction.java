/*
 * Undoes a registration when disposed, chosen by kind. Kind 0 hands the String in first and the
 * Callback in second to MulticastFileObserver.Companion.a; any other kind removes the DelayedTask
 * in second from the ListingRow handler in first.
 */
package androidx.datastore.core;

import callbacks.Callback;

import concurrency.DelayedTask;
import concurrency.Disposable;

import listing.ListingRow;

public final class DisposableAction implements Disposable {

   /**
    * Only 0 is special; every other value, negatives included, takes the callback-removal branch.
    */
   public final int kind;
   public final Object first;
   public final Object second;

   public DisposableAction(int kind, Object first, Object second) {
      this.kind = kind;
      this.first = first;
      this.second = second;
   }

   @Override
   public final void dispose() {
      switch(this.kind) {
         case 0:
            MulticastFileObserver.Companion.a((String)this.first, (Callback)this.second);
            break;
         default:
            // Cancels the pending task on the row's handler.
            ((ListingRow)this.first).handler.removeCallbacks((DelayedTask)this.second);
      }
   }
}
