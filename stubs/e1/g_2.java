package e1;

/** Stand-in for an obfuscated Firebase datatransport internal that a library case of the app's merged classes names. (A schedule callback.) */
public interface g_2 {
    void a(Exception error);
}
