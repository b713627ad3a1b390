package e;

import java.util.List;

/**
 * Part of the Play Billing stand-in, which e.d (the BillingClient) explains.
 * This interface is PurchasesUpdatedListener.
 */
public interface n_2 {
    void onPurchasesUpdated(g_2 billingResult, List list);
}
