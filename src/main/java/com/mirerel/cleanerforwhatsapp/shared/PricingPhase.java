/*
 * An immutable value set once in the constructor. priceMicros is the price times one million, so
 * 990000 means 0.99 in currencyCode, while formattedPrice is the display string. The period, cycle
 * count and recurrence mode are kept exactly as passed.
 */
package com.mirerel.cleanerforwhatsapp.shared;

/** One pricing phase of a subscription offer (AppUtils.toPricingPhases). */
public final class PricingPhase {
    public final long priceMicros;
    public final String formattedPrice;
    public final String currencyCode;
    public final String billingPeriod;
    public final int billingCycleCount;
    public final int recurrenceMode;

    public PricingPhase(long priceMicros, String formattedPrice, String currencyCode, String billingPeriod, int billingCycleCount, int recurrenceMode) {
        this.priceMicros = priceMicros;
        this.formattedPrice = formattedPrice;
        this.currencyCode = currencyCode;
        this.billingPeriod = billingPeriod;
        this.billingCycleCount = billingCycleCount;
        this.recurrenceMode = recurrenceMode;
    }
}
