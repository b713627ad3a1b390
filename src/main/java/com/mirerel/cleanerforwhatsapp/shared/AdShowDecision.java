/*
 * Pairs an integer outcome code with a reason string; blocked() builds code 2, and
 * AppOpenAdManager.onStart builds code 1 with a null reason to allow a show.
 */
package com.mirerel.cleanerforwhatsapp.shared;

public final class AdShowDecision {

    public final int code;

    public final String reason;

    public AdShowDecision(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    public static AdShowDecision blocked(String reason) {
        return new AdShowDecision(2, reason);
    }

    /**
     * Code 0 gives false; any other code returns true when the trimmed reason matches j6.g_2.e,
     * false when it matches j6.g_2.f, and throws otherwise.
     */
    public boolean toBoolean() {
        if (code != 0) {
            final String value = (code == 0 ? "" : reason).trim();

            if (j6.g_2.e.matcher(value).matches()) return true;

            if (!j6.g_2.f.matcher(value).matches()) {
                throw new IllegalArgumentException("[Value: " + value + "] cannot be converted to a boolean.");
            }
        }
        return false;
    }

    public AdShowDecision(String reason, int code) {
        this.reason = reason;
        this.code = code;
    }
}
