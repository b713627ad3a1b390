/*
 * An immutable snapshot filled once by its constructor. Prices are held as display strings (price,
 * promoPrice, originalPrice), and the current price also as priceMicros in currencyCode. trialDays
 * and discountPercent are stored separately from the hasTrial and hasPromo flags, so nothing here
 * ties a zero count to a false flag.
 */
package com.mirerel.cleanerforwhatsapp.shared;

/** What the premium screen shows of a subscription offer (AppUtils.buildSubscriptionInfo). */
public final class SubscriptionInfo {
    public final boolean hasTrial;
    public final int trialDays;
    public final boolean hasPromo;
    public final String promoPrice;
    public final long priceMicros;
    public final String price;
    public final String currencyCode;
    public final String originalPrice;
    public final int discountPercent;

    public SubscriptionInfo(boolean hasTrial, int trialDays, boolean hasPromo, String promoPrice, long priceMicros,
                            String price, String currencyCode, String originalPrice, int discountPercent) {
        this.hasTrial = hasTrial;
        this.trialDays = trialDays;
        this.hasPromo = hasPromo;
        this.promoPrice = promoPrice;
        this.priceMicros = priceMicros;
        this.price = price;
        this.currencyCode = currencyCode;
        this.originalPrice = originalPrice;
        this.discountPercent = discountPercent;
    }
}
