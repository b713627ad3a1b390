package com.mirerel.cleanerforwhatsapp.shared;

import android.os.Bundle;

/**
 * Implementations put their own values into the Bundle they are given.
 */
public interface BundleWriter2 {
  void writeTo(Bundle bundle);
}
