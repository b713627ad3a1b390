/*
 * Stand-in for the ironSource / LevelPlay native ad API (com.ironsource.mediationsdk): not served
 * on Maven Central, and ad services are not rebuilt. Only the members the app calls. Every load
 * ends in no fill: onAdLoadFailed runs on the main thread.
 */
package com.ironsource.mediationsdk.adunit.adapter.utility;

public final class AdInfo {
    private final String adNetwork;

    public AdInfo(String adNetwork) { this.adNetwork = adNetwork; }

    public String getAdNetwork() { return adNetwork; }
}
