package billing;

import java.util.ArrayList;

/**
 * Part of the Play Billing stand-in, which e.d (the BillingClient) explains.
 * This class is ProductDetails.OneTimePurchaseOfferDetails.
 */
public class ProductInfo {
    public String offerToken;
    public String offerId;
    public String optionId;
    public ArrayList<String> tags;
    public long priceMicros;
    public String formattedPrice;
    public String currencyCode;
    public Long details;
}
