/*
 * Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads): not served on Maven
 * Central, and ad services are not rebuilt. Only the members the app calls, in the form it calls
 * them. Every load ends in no fill: onAdFailedToLoad runs on the main thread.
 */
package com.yandex.mobile.ads.common;

public abstract class AdBindingResult {
    public static final class Success extends AdBindingResult {}

    public static final class Failure extends AdBindingResult {
        private final String missingAssetName;
        public Failure(String missingAssetName) { this.missingAssetName = missingAssetName; }
        public String getMissingAssetName() { return missingAssetName; }
    }
}
