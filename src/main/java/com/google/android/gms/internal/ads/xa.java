/*
 * Small callback object whose behaviour depends on kind. It acts as an acknowledgement listener
 * that does nothing and as a bundle writer that only kind 9 fills, and it also offers a static
 * copy option.
 */
package com.google.android.gms.internal.ads;

/**
 * Not a library class: small app callbacks that the shrinker merged into this class name, told
 * apart by kind. Kind 9 writes the event parameters of MainActionRunnable. Kind 12 is the acknowledgement listener of AppUtils.acknowledgePurchase, which
 * needs no follow-up.
 */
public final class xa implements purchase.AcknowledgeListener, com.mirerel.cleanerforwhatsapp.shared.BundleWriter {
    public final int kind;

    public xa(int kind) {
        this.kind = kind;
    }

    @Override
    public void onAcknowledged() {
    }

    /** Kind 9: the parameters of "auto_clean_disabled" (turned off for several accounts). */
    @Override
    public void writeTo(android.os.Bundle target) {
        // Other kinds leave the bundle untouched.
        if (kind == 9) {
            target.putString("reason", "multiple_accounts");
        }
    }

    /** The copy option of FileOperations.copyFile: an existing target is replaced. */
    public static java.nio.file.CopyOption replaceExisting() {
        // REPLACE_EXISTING makes the copy overwrite an existing target instead of failing.
        return java.nio.file.StandardCopyOption.REPLACE_EXISTING;
    }
}
