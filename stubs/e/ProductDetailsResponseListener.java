package e;

import java.util.List;

/** Part of the Play Billing stand-in, which e.d (the BillingClient) explains. */
public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(g_2 billingResult, List<billing.Product> productDetailsList);
}
