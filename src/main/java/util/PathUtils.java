/*
 * Static two-string concatenation helpers; the builder form appends to what the builder already
 * holds and changes it in place.
 */
package util;

/** String joins that the shrinker outlined. */
public final class PathUtils {
    private PathUtils() {
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String concat(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }
}
