package e;

/**
 * Stand-in for the Play Billing library (com.android.billingclient:billing), under the shrunk names
 * the app was compiled against. The library is served (7.1.1) but needs the Play Store service of
 * a device, so it cannot run under Robolectric; billing answers unpaid: it connects, finds no
 * products and no purchases, and only a test's own call (e.d.setTestPurchase) sets a purchase.
 * This class is QueryProductDetailsParams.Product: a product id and its type ("subs" or "inapp").
 */
public class p_2 {
    public final String a;
    public final String b;

    p_2(String a, String b) {
        this.a = a;
        this.b = b;
    }

    public static p_2 create(String id, String type) {
        return new p_2(id, type);
    }
}
