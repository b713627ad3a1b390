package b5;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stand-in for the Play Billing library (com.android.billingclient:billing), under the shrunk names
 * the app was compiled against. The library is served (7.1.1) but needs the Play Store service of
 * a device, so it cannot run under Robolectric; billing answers unpaid: it connects, finds no
 * products and no purchases, and only a test's own call (e.d.setTestPurchase) sets a purchase.
 * This class is the library's immutable list of several elements.
 */
public class j_2 extends ArrayList<Object> {
    public j_2(Object[] elements) {
        super(Arrays.asList(elements));
    }
}
