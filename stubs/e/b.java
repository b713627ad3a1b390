package e;

import android.content.Context;

/**
 * Stand-in for the Play Billing library (com.android.billingclient:billing), under the shrunk names
 * the app was compiled against. The library is served (7.1.1) but needs the Play Store service of
 * a device, so it cannot run under Robolectric; billing answers unpaid: it connects, finds no
 * products and no purchases, and only a test's own call (e.d.setTestPurchase) sets a purchase.
 * This class is BillingClient.Builder: a = pending-purchases params, c = purchases listener,
 * d = enable pending purchases, a() = build.
 */
public class b {
    final Context context;
    public x5.d a;
    public n_2 c;
    public boolean d;

    public b(Context context) {
        this.context = context;
    }

    public d a() {
        if (c == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        return new d(this);
    }
}
