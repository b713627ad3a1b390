package purchase;

/**
 * Stand-in for the Play Billing library (com.android.billingclient:billing), under the shrunk names
 * the app was compiled against. The library is served (7.1.1) but needs the Play Store service of
 * a device, so it cannot run under Robolectric; billing answers unpaid: it connects, finds no
 * products and no purchases, and only a test's own call (e.d.setTestPurchase) sets a purchase.
 * This interface is AcknowledgePurchaseResponseListener; it hears of a successful acknowledgement.
 */
public interface AcknowledgeListener {
    void onAcknowledged();
}
