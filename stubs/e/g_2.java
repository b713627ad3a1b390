package e;

/**
 * Stand-in for the Play Billing library (com.android.billingclient:billing), under the shrunk names
 * the app was compiled against. The library is served (7.1.1) but needs the Play Store service of
 * a device, so it cannot run under Robolectric; billing answers unpaid: it connects, finds no
 * products and no purchases, and only a test's own call (e.d.setTestPurchase) sets a purchase.
 * This class is BillingResult: a = response code (0 OK, 3 billing unavailable, 4 item
 * unavailable, -1 service disconnected).
 */
public class g_2 {
    public final int a;

    public g_2(int a) {
        this.a = a;
    }
}
