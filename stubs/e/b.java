package e;

import android.content.Context;

/**
 * Part of the Play Billing stand-in, which e.d (the BillingClient) explains.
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
        // Flag d goes unchecked, unlike Play Billing, which requires pending purchases.
        if (c == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        return new d(this);
    }
}
