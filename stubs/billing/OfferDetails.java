package billing;

import java.util.ArrayList;

/**
 * Part of the Play Billing stand-in, which e.d (the BillingClient) explains.
 * This class is ProductDetails.SubscriptionOfferDetails (offerName holds the offer id).
 */
public class OfferDetails {
    public String offerToken;
    public String offerName;
    public String basePlanId;
    public ArrayList<String> tags;
    public pricing.PricingInfo pricing;
}
