package billing;

/**
 * Part of the Play Billing stand-in, which e.d (the BillingClient) explains.
 * This class is ProductDetails.PricingPhase.
 */
public class RawPricingPhase {
    public long priceAmountMicros;
    public String priceCurrencyCode;
    public String formattedPrice;
    public String billingPeriod;
    public int billingCycleCount;
    public int recurrenceMode;
}
