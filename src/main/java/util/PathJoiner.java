package util;

/** App helper that the shrinker outlined under this name. */
public final class PathJoiner {
    private PathJoiner() {
    }

    /** The four strings joined. */
    public static String join(String a, String b, String c, String d) {
        return a + b + c + d;
    }
}
