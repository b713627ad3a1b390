package y0;

/** Stand-in for an obfuscated Firebase Crashlytics internal (not served) that a library case of TaggedWrapper names. (The logger.) */
public final class b {
    private b() {}

    public static void h() {
    }
}
