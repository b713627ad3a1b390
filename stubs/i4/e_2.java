package i4;

/**
 * Stand-in for the consent SDK's form error (user-messaging-platform is not served): a = error
 * code, b = message.
 */
public class e_2 {
    public final int a;
    public final String b;

    public e_2(int a, String b) {
        this.a = a;
        this.b = b;
    }
}
