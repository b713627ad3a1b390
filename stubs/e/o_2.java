package e;

import java.util.List;

/**
 * Stand-in for the Play Billing library (com.android.billingclient:billing), under the shrunk names
 * the app was compiled against. The library is served (7.1.1) but needs the Play Store service of
 * a device, so it cannot run under Robolectric; billing answers unpaid: it connects, finds no
 * products and no purchases, and only a test's own call (e.d.setTestPurchase) sets a purchase.
 * This class is QueryProductDetailsParams and its Builder: b(list) sets the products, a() builds.
 */
public class o_2 {
    public List products;

    public void b(List products) {
        this.products = products;
    }

    public o_2 a() {
        if (products == null || products.isEmpty()) {
            throw new IllegalArgumentException("Product list must be set.");
        }
        return this;
    }
}
