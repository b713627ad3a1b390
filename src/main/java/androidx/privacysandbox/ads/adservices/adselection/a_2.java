package androidx.privacysandbox.ads.adservices.adselection;

/** App helper that the shrinker outlined under this name. */
public final class a_2 {
    private a_2() {
    }

    /** The four strings joined. */
    public static String n(String a, String b, String c, String d) {
        return a + b + c + d;
    }
}
