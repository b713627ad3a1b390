package s2;

import android.content.Context;

/**
 * Stand-in for an obfuscated internal of the Firebase measurement library (play-services-measurement,
 * not served), named by the app's merged MediaTask (types 1 and 2). The measurement service host: its
 * context and components.
 */
public final class k1_2 {
    public Context b_3;
    public g_2 e;
    public z0 f;
    public r0_2 g;
    public j4_2 j;

    /** Throws when a component was not created. */
    public static void k(Object component) {
        if (component == null) throw new IllegalStateException("Component not created");
    }

    public static void m(Object component) {
        k(component);
    }
}
