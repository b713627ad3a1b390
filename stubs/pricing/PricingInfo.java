package pricing;

import java.util.List;

/**
 * Part of the Play Billing stand-in, which e.d (the BillingClient) explains.
 * This class is ProductDetails.PricingPhases.
 */
public class PricingInfo {
    public List<billing.RawPricingPhase> phases;
}
