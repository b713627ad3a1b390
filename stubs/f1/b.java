package f1;

/** Stand-in for an obfuscated Firebase datatransport internal that a library case of the app's merged classes names. (A transport backend.) */
public interface b {
    Object a(h1.h_2 event);
}
