package billing;

import java.util.List;

/**
 * Part of the Play Billing stand-in, which e.d (the BillingClient) explains.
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
