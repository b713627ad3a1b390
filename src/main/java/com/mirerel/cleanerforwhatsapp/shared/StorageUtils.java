/*
 * Adds fallbacks on top of the inherited helpers. The one-argument formatSize passes an empty
 * second argument to the inherited two-argument form. The folder getters build a path at the
 * external storage root. getDefaultFolderPath and getDefaultFolderName only return their Wa
 * counterparts, so both pairs always agree.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.os.Environment;

/**
 * The name the older workers (AutoCleanWork, NotificationWork) use for {@link MediaScannerHelper},
 * with the two defaults they read when no folder is stored.
 */
public abstract class StorageUtils extends MediaScannerHelper {

    public static String formatSize(long bytes) {
        return formatSize(bytes, "");
    }

    /** The messaging app's folder at the storage root, the same last fallback as resolveWhatsAppFolder. */
    public static String getDefaultWaFolder() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp";
    }

    public static String getDefaultWaFolderName() {
        return "WhatsApp";
    }

    public static String getDefaultFolderPath() {
        return getDefaultWaFolder();
    }

    public static String getDefaultFolderName() {
        return getDefaultWaFolderName();
    }
}
