/*
 * Stand-in for Unity LevelPlay / ironSource mediation (com.unity3d.ads-mediation:mediation-sdk):
 * not served on Maven Central, and ad services are not rebuilt. Only the members the app calls.
 * Init succeeds; every load ends in no fill: onAdLoadFailed runs on the main thread.
 */
package com.unity3d.mediation;

public final class LevelPlayAdError {
    public static final int ERROR_CODE_NO_FILL = 509;

    private final String adUnitId;
    private final int errorCode;
    private final String errorMessage;

    public LevelPlayAdError(String adUnitId, int errorCode, String errorMessage) {
        this.adUnitId = adUnitId;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getAdUnitId() { return adUnitId; }
    public int getErrorCode() { return errorCode; }
    public String getErrorMessage() { return errorMessage; }

    /** Posts a load's no-fill answer (the stand-in's own helper). */
    public static void postNoFill(String adUnitId, java.util.function.Consumer<LevelPlayAdError> failed) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() ->
                failed.accept(new LevelPlayAdError(adUnitId, ERROR_CODE_NO_FILL, "No ads to show")));
    }
}
