package text;

/** Stand-in for an outlined library string helper that a library case names: concat(a, b) = a + b. */
public final class PathUtils {
    private PathUtils() {}

    public static String concat(String a, String b) {
        return a + b;
    }
}
