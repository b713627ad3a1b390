package items;

import java.util.ArrayList;

/**
 * Stand-in for the Play Billing library (com.android.billingclient:billing), under the names the
 * app code uses for it. The library needs the Play Store service of a device and cannot run under
 * Robolectric; this stand-in store has no products, so these holders are only filled by tests.
 * This class is the library's one-element list of product details params.
 */
public class ProductDetailsItem extends ArrayList<Object> {
    public ProductDetailsItem(Object element) {
        super(1);
        add(element);
    }
}
