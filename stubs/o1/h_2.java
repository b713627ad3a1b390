package o1;

/** Stand-in for an obfuscated Firebase datatransport internal that a library case of the app's merged classes names. (The store guard.) */
public interface h_2 {
    Object l(synchronization.CriticalSection section);
}
