package b4;

/**
 * Stand-in for the Play Billing library (com.android.billingclient:billing), under the shrunk names
 * the app was compiled against. The library is served (7.1.1) but needs the Play Store service of
 * a device, so it cannot run under Robolectric; billing answers unpaid: it connects, finds no
 * products and no purchases, and only a test's own call (e.d.setTestPurchase) sets a purchase.
 * This class is the parameter builder of two calls: kind 2 acknowledgePurchase (c = purchase
 * token), kind 3 queryPurchasesAsync (c = product type); d() builds.
 */
public class m_2 {
    public final int kind;
    public String c;

    public m_2(int kind) {
        this.kind = kind;
    }

    public m_2 d() {
        return this;
    }
}
