/*
 * Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads): not served on Maven
 * Central, and ad services are not rebuilt. Only the members the app calls, in the form it calls
 * them. Every load ends in no fill: onAdFailedToLoad runs on the main thread.
 */
package com.yandex.mobile.ads.common;

public final class AdRequestError {
    private final String description;

    /**
     * No error code here, unlike the SDK's getCode().
     */
    public AdRequestError(String description) {
        this.description = description;
    }

    public String getDescription() { return description; }
}
