package e;

/**
 * Part of the Play Billing stand-in, which e.d (the BillingClient) explains.
 * This class is QueryProductDetailsParams.Product: a product id and its type ("subs" or "inapp").
 */
public class p_2 {
    public final String a;
    public final String b;

    p_2(String a, String b) {
        this.a = a;
        this.b = b;
    }

    public static p_2 create(String id, String type) {
        // A null id or type passes, unlike Play Billing's Product builder.
        return new p_2(id, type);
    }
}
