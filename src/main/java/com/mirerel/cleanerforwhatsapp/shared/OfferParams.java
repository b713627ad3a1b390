/*
 * An immutable holder filled once by its constructor. tags is a raw List kept as given, so its
 * elements need a cast. hasFreeTrial is passed separately from trialDuration and trialPeriod.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import java.util.List;

/** The subscription offer a billing flow was started with (AppUtils.buildOfferParams). */
public final class OfferParams {
    public final String productId;
    public final String offerId;
    public final List tags;
    public final long trialDuration;
    public final String trialPeriod;
    public final boolean hasFreeTrial;

    public OfferParams(String productId, String offerId, List tags, long trialDuration, String trialPeriod, boolean hasFreeTrial) {
        this.productId = productId;
        this.offerId = offerId;
        this.tags = tags;
        this.trialDuration = trialDuration;
        this.trialPeriod = trialPeriod;
        this.hasFreeTrial = hasFreeTrial;
    }
}
