/*
 * Each get() call returns whatever DataSourceBitmapLoader.b produces.
 */
package androidx.media3.datasource;

import functional.ValueSource;

public final class BitmapSupplier implements ValueSource {
   @Override
   public final Object get() {
      return DataSourceBitmapLoader.b();
   }
}
