package b5;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Part of the Play Billing stand-in, which e.d (the BillingClient) explains.
 * This class is the library's immutable list of several elements.
 */
public class j_2 extends ArrayList<Object> {
    public j_2(Object[] elements) {
        super(Arrays.asList(elements));
    }
}
