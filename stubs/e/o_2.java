package e;

import java.util.List;

/**
 * Part of the Play Billing stand-in, which e.d (the BillingClient) explains.
 * This class is QueryProductDetailsParams and its Builder: b(list) sets the products, a() builds.
 */
public class o_2 {
    public List products;

    public void b(List products) {
        // Mixed product types pass, unlike Play Billing, which rejects them.
        this.products = products;
    }

    public o_2 a() {
        if (products == null || products.isEmpty()) {
            throw new IllegalArgumentException("Product list must be set.");
        }
        return this;
    }
}
