package e;

/**
 * Part of the Play Billing stand-in, which e.d (the BillingClient) explains.
 * This interface is BillingClientStateListener.
 */
public interface e_2 {
    void onBillingSetupFinished(g_2 result);

    void onBillingServiceDisconnected();
}
