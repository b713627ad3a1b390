package f5;

/** Stand-in for an obfuscated Firebase Crashlytics internal (not served) that a library case of TaggedWrapper names. (The core: d = start time, o = its workers.) */
public class p_2 {
    public long d;
    public l_2.Workers o = new l_2.Workers();
}
