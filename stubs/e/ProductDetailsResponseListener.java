package e;

import java.util.List;

/**
 * Stand-in for the Play Billing library (com.android.billingclient:billing), under the shrunk names
 * the app was compiled against. The library is served (7.1.1) but needs the Play Store service of
 * a device, so it cannot run under Robolectric; billing answers unpaid: it connects, finds no
 * products and no purchases, and only a test's own call (e.d.setTestPurchase) sets a purchase.
 */
public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(g_2 billingResult, List<billing.Product> productDetailsList);
}
