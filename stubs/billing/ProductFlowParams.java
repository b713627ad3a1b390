package billing;

/**
 * Part of the Play Billing stand-in, which e.d (the BillingClient) explains.
 * This class is BillingFlowParams.ProductDetailsParams, built from its builder (QueryParams 13:
 * primary = product details, secondary = offer token).
 */
public class ProductFlowParams {
    public final Product product;
    public final String offerToken;

    public ProductFlowParams(query.QueryParams builder) {
        // No checks here, while the library's builder throws without product details, or without
        // an offer token for a subscription.
        this.product = (Product) builder.primary;
        this.offerToken = (String) builder.secondary;
    }
}
