/*
 * Two callbacks that report the final state of one native ad slot.
 */
package com.mirerel.cleanerforwhatsapp.shared;

/** Told by NativeAdWaterfall when its slot shows an ad, or when the slot is hidden for good. */
public interface AdLoadListener {
    void onAdLoaded();

    void onAdHidden();
}
