package c5;

/**
 * Stand-in for the Play Billing library (com.android.billingclient:billing), under the shrunk names
 * the app was compiled against. The library is served (7.1.1) but needs the Play Store service of
 * a device, so it cannot run under Robolectric; billing answers unpaid: it connects, finds no
 * products and no purchases, and only a test's own call (e.d.setTestPurchase) sets a purchase.
 * This class is QueryProductDetailsParams.Product.Builder: a = product id, b = product type,
 * a() = build.
 */
public class d {
    public String a;
    public String b;

    public e.p_2 a() {
        if (a == null || b == null) {
            throw new IllegalArgumentException("Product id and type must be provided.");
        }
        return e.p_2.create(a, b);
    }
}
