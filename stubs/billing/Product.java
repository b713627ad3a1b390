package billing;

import java.util.List;

/**
 * Stand-in for the Play Billing library (com.android.billingclient:billing), under the names the
 * app code uses for it. The library needs the Play Store service of a device and cannot run under
 * Robolectric; this stand-in store has no products, so these holders are only filled by tests.
 * This class is ProductDetails: basePlans = subscription offers, offers / defaultInfo() = one-time
 * purchase offers.
 */
public class Product {
    public String productId;
    public String productType;
    public String title;
    public List<OfferDetails> basePlans;
    public List<ProductInfo> offers;

    public ProductInfo defaultInfo() {
        return offers == null || offers.isEmpty() ? null : offers.get(0);
    }
}
