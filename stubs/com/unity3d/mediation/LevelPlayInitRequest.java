/*
 * Stand-in for Unity LevelPlay / ironSource mediation (com.unity3d.ads-mediation:mediation-sdk):
 * not served on Maven Central, and ad services are not rebuilt. Only the members the app calls.
 * Init succeeds; every load ends in no fill: onAdLoadFailed runs on the main thread.
 */
package com.unity3d.mediation;

public final class LevelPlayInitRequest {
    public final String appKey;

    LevelPlayInitRequest(String appKey) { this.appKey = appKey; }

    public static final class Builder {
        private final String appKey;
        public Builder(String appKey) { this.appKey = appKey; }
        public LevelPlayInitRequest build() { return new LevelPlayInitRequest(appKey); }
    }
}
