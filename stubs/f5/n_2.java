package f5;

/** Stand-in for an obfuscated Firebase Crashlytics internal (not served) that a library case of TaggedWrapper names. (A breadcrumb handler: a = the core.) */
public class n_2 {
    public p_2 a = new p_2();
}
