package x5;

/**
 * Part of the Play Billing stand-in, which e.d (the BillingClient) explains.
 * This class is PendingPurchasesParams (kind 7: one-time products enabled).
 */
public class d {
    public final int kind;

    public d(int kind) {
        this.kind = kind;
    }
}
