package com.google.android.gms.internal.ads;

import s2.z0;

/**
 * Stand-in for an obfuscated internal of the Firebase measurement library (not served) that the
 * shrinker placed under this ads class name: the keys of one sampled value in the persisted
 * config (c start time, d count, e value) and the config itself (f).
 */
public final class mt {
    public Object c;
    public Object d;
    public Object e;
    public Object f;

    /** Starts a new sampling window: the count and the value are cleared. */
    public void c() {
        z0 config = (z0) f;
        config.h();
        config.l().edit().remove((String) d).remove((String) e).putLong((String) c, System.currentTimeMillis()).apply();
    }
}
