package billing;

import java.util.ArrayList;

/**
 * Stand-in for the Play Billing library (com.android.billingclient:billing), under the names the
 * app code uses for it. The library needs the Play Store service of a device and cannot run under
 * Robolectric; this stand-in store has no products, so these holders are only filled by tests.
 * This class is ProductDetails.SubscriptionOfferDetails (offerName holds the offer id).
 */
public class OfferDetails {
    public String offerToken;
    public String offerName;
    public String basePlanId;
    public ArrayList<String> tags;
    public pricing.PricingInfo pricing;
}
