package s2;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.internal.ads.mt;

/**
 * Stand-in for an obfuscated internal of the Firebase measurement library (play-services-measurement,
 * not served), named by the app's merged MediaTask (types 1 and 2). The persisted config (its shared
 * preferences).
 */
public final class z0 {
    public Object b;
    public boolean c;
    public mt f;

    /** Checks that the call runs where the config may be read; nothing to check here. */
    public void h() {
    }

    public SharedPreferences l() {
        return ((k1_2) b).b_3.getSharedPreferences("com.google.android.gms.measurement.prefs", Context.MODE_PRIVATE);
    }
}
