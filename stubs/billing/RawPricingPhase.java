package billing;

/**
 * Stand-in for the Play Billing library (com.android.billingclient:billing), under the names the
 * app code uses for it. The library needs the Play Store service of a device and cannot run under
 * Robolectric; this stand-in store has no products, so these holders are only filled by tests.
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
