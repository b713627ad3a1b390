package d5;

/** Stand-in for an obfuscated Firebase Crashlytics internal (not served) that a library case of TaggedWrapper names. (A marker listener type.) */
public interface b {
}
