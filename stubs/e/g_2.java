package e;

/**
 * Part of the Play Billing stand-in, which e.d (the BillingClient) explains.
 * This class is BillingResult: a = response code (0 OK, 3 billing unavailable, 4 item
 * unavailable, -1 service disconnected).
 */
public class g_2 {
    public final int a;

    public g_2(int a) {
        this.a = a;
    }
}
