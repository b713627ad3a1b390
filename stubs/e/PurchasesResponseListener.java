package e;

import com.android.billingclient.api.Purchase;

import java.util.List;

/** Part of the Play Billing stand-in, which e.d (the BillingClient) explains. */
public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(g_2 billingResult, List<Purchase> purchases);
}
