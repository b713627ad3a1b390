package query;

/**
 * Part of the Play Billing stand-in, which e.d (the BillingClient) explains.
 * This class is a two-slot holder the library and the app share under one shrunk name: kind 13 is
 * the ProductDetailsParams builder (product, offer token), kind 12 the BillingFlowParams builder
 * (product params list, update params), kinds 10 and 11 the app's (selected offer, baseline) pair.
 * build() gives the built params, which carry the same two slots.
 */
public class QueryParams {
    public final int kind;
    public Object primary;
    public Object secondary;

    public QueryParams(int kind, boolean unused) {
        this.kind = kind;
    }

    public QueryParams(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    public QueryParams build() {
        // Kind 13 is built without checking that a product is set, unlike Play Billing, which
        // requires one.
        if (kind == 12 && (primary == null || ((java.util.List) primary).isEmpty())) {
            throw new IllegalArgumentException("Details of the products must be provided.");
        }
        return this;
    }
}
