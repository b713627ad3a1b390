package h1;

/** Stand-in for an obfuscated Firebase datatransport internal that a library case of the app's merged classes names. (A transport context: a = backend name.) */
public class i_2 {
    public String a;
}
