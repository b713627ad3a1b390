package a0;

/**
 * Stand-in for a shrunk library helper (an outlined string concatenation) that the code calls
 * under this name.
 */
public final class d {
    /** An outlined sum of four lengths (a StringBuilder capacity). */
    public static int A(int a, int b, int c, int d) {
        return a + b + c + d;
    }

    public static String f(int value, String prefix) {
        return prefix + value;
    }
}
