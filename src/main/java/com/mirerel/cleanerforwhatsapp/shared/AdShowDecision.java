package com.mirerel.cleanerforwhatsapp.shared;

/**
 * Code 1 means show. blocked() builds code 2 with a reason. The two constructors take the same
 * fields in opposite order.
 */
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
     * Code 0 always gives false. Any other code trims reason, which must be non-null, and throws
     * when neither pattern matches.
     */
    public boolean toBoolean() {
        if (code != 0) {
            final String val2 = (code == 0 ? "" : reason).trim();

            if (j6.g_2.e.matcher(val2).matches()) return true;

            if (!j6.g_2.f.matcher(val2).matches()) {
                throw new IllegalArgumentException("[Value: " + val2 + "] cannot be converted to a boolean.");
            }
        }
        return false;
    }

    public AdShowDecision(String reason, int code) {
        this.reason = reason;
        this.code = code;
    }
}
