/*
 * Stand-in for the ironSource / LevelPlay native ad API (com.ironsource.mediationsdk): not served
 * on Maven Central, and ad services are not rebuilt. Only the members the app calls. Every load
 * ends in no fill: onAdLoadFailed runs on the main thread.
 */
package com.ironsource.mediationsdk.logger;

public final class IronSourceError {
    public static final int ERROR_CODE_NO_ADS_TO_SHOW = 509;

    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() { return errorCode; }
    public String getErrorMessage() { return errorMessage; }
}
