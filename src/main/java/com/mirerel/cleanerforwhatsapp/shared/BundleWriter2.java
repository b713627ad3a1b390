package com.mirerel.cleanerforwhatsapp.shared;

import android.os.Bundle;

/**
 * Implementations put their own values into the Bundle they are given (the same interface as
 * BundleWriter).
 */
public interface BundleWriter2 extends BundleWriter {
  void writeTo(Bundle bundle);
}
