package com.mirerel.cleanerforwhatsapp.shared;

/** The name some callers use for {@link MediaScannerHelper}: one class, two names. */
public abstract class StorageHelper extends MediaScannerHelper {
}
