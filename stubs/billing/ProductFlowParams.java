package billing;

/**
 * Stand-in for the Play Billing library (com.android.billingclient:billing), under the names the
 * app code uses for it. The library needs the Play Store service of a device and cannot run under
 * Robolectric; this stand-in store has no products, so these holders are only filled by tests.
 * This class is BillingFlowParams.ProductDetailsParams, built from its builder (QueryParams 13:
 * primary = product details, secondary = offer token).
 */
public class ProductFlowParams {
    public final Product product;
    public final String offerToken;

    public ProductFlowParams(query.QueryParams builder) {
        this.product = (Product) builder.primary;
        this.offerToken = (String) builder.secondary;
    }
}
