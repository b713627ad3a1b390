package purchase;

/**
 * Part of the Play Billing stand-in, which e.d (the BillingClient) explains.
 * This interface is AcknowledgePurchaseResponseListener; it hears of a successful acknowledgement.
 */
public interface AcknowledgeListener {
    void onAcknowledged();
}
