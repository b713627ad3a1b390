package config;

/**
 * Stand-in for the Play Billing library (com.android.billingclient:billing), under the names the
 * app code uses for it. The library needs the Play Store service of a device and cannot run under
 * Robolectric; this stand-in store has no products, so these holders are only filled by tests.
 * This class is BillingFlowParams.SubscriptionUpdateParams (kind 6: none, a new purchase).
 */
public class ConnectionConfig {
    public final int kind;

    public ConnectionConfig(int kind) {
        this.kind = kind;
    }
}
