package y1;

import android.os.Bundle;

/**
 * Stand-in for a GMS precondition helper, an obfuscated library internal that app/query/FileRepository.kt (a merged
 * hub) names in its library cases. Not served under this name; only the members the hub uses.
 */
public final class a0_2 {
    public static void e(String value) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
    }

    public static void h(Object value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
    }
}
