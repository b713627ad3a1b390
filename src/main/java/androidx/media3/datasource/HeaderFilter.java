/*
 * A predicate whose test is chosen by kind. Kind 0 checks a map entry, kind 1 checks a String, and
 * any other kind hands the String to HttpDataSource.a.
 */
package androidx.media3.datasource;

import functional.Condition;

import java.util.Map;

public final class HeaderFilter implements Condition {

   public final int kind;

   public HeaderFilter(int kind) {
      this.kind = kind;
   }

   @Override
   public final boolean apply(Object value) {
      switch(this.kind) {
         case 0:
            return DefaultHttpDataSource.NullFilteringHeadersMap.b((Map.Entry)value);
         case 1:
            return DefaultHttpDataSource.NullFilteringHeadersMap.c((String)value);
         default:
            return HttpDataSource.a((String)value);
      }
   }
}
