/*
 * Stand-in for Unity LevelPlay / ironSource mediation (com.unity3d.ads-mediation:mediation-sdk):
 * not served on Maven Central, and ad services are not rebuilt. Only the members the app calls.
 * Init succeeds; every load ends in no fill: onAdLoadFailed runs on the main thread.
 */
package com.unity3d.mediation.rewarded;

/** The reward of a rewarded ad; never handed out, since nothing fills. */
public final class LevelPlayReward {
}
