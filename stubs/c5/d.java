package c5;

/**
 * Part of the Play Billing stand-in, which e.d (the BillingClient) explains.
 * This class is QueryProductDetailsParams.Product.Builder: a = product id, b = product type,
 * a() = build.
 */
public class d {
    public String a;
    public String b;

    public e.p_2 a() {
        if (a == null || b == null) {
            throw new IllegalArgumentException("Product id and type must be provided.");
        }
        return e.p_2.create(a, b);
    }
}
