package b4;

/**
 * Part of the Play Billing stand-in, which e.d (the BillingClient) explains.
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
        // Returns itself with no check, while the library's builders throw when the token (kind 2)
        // or the product type (kind 3) is not set.
        return this;
    }
}
