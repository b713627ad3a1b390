package e5;

/** Stand-in for an obfuscated Firebase Crashlytics internal (not served) that a library case of TaggedWrapper names. (A breadcrumb handler registration.) */
public interface a_2 {
    void c(f5.n_2 handler);
}
