package items;

import java.util.ArrayList;

/**
 * Part of the Play Billing stand-in, which e.d (the BillingClient) explains.
 * This class is the library's one-element list of product details params.
 */
public class ProductDetailsItem extends ArrayList<Object> {
    public ProductDetailsItem(Object element) {
        super(1);
        add(element);
    }
}
