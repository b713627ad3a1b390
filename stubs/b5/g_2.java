package b5;

/**
 * Part of the Play Billing stand-in, which e.d (the BillingClient) explains.
 * This class is the library's immutable-list base; c is its empty-list marker.
 */
public class g_2 {
    public static int c = 0;
}
