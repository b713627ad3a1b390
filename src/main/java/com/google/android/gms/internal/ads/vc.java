/*
 * Plain two-field holder: a flag and an untyped value, both public and unset until a caller fills
 * them.
 */
package com.google.android.gms.internal.ads;

/**
 * Not a library class: the app's own result pair that the shrinker merged into this class name
 * (AppUtils.launchBillingFlow: b = the billing flow started, c = the chosen offer).
 */
public final class vc {
    public boolean b;
    public Object c;
}
