package config;

/**
 * Part of the Play Billing stand-in, which e.d (the BillingClient) explains.
 * This class is BillingFlowParams.SubscriptionUpdateParams (kind 6: none, a new purchase).
 */
public class ConnectionConfig {
    public final int kind;

    public ConnectionConfig(int kind) {
        this.kind = kind;
    }
}
