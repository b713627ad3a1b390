/*
 * Implemented by a slot's owner to react when its banner loads or fails.
 */
package com.mirerel.cleanerforwhatsapp.shared;

/** Result of an AdMob banner load for one slot: the loaded height in pixels, or a failure. */
public interface AdCallback {
    void onBannerLoaded(int adHeightPx);

    void onBannerFailed();
}
