package b5;

import java.util.ArrayList;

/**
 * Part of the Play Billing stand-in, which e.d (the BillingClient) explains.
 * This class is the library's one-element immutable list.
 */
public class k_2 extends ArrayList<Object> {
    public k_2(Object element) {
        super(1);
        add(element);
    }
}
