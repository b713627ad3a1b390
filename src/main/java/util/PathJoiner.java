/*
 * Static join of four strings, with nothing added between them.
 */
package util;

/** Joins four strings with no separator (callers pass the slashes). */
public final class PathJoiner {
    private PathJoiner() {
    }

    /** The four strings joined. */
    public static String join(String a, String b, String c, String d) {
        // A null part is appended as the text null, as string concatenation does.
        return a + b + c + d;
    }
}
