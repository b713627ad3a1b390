package s2;

import java.security.SecureRandom;

/**
 * Stand-in for an obfuscated internal of the Firebase measurement library (play-services-measurement,
 * not served), named by the app's merged MediaTask (types 1 and 2). The measurement utils.
 */
public final class j4_2 {
    private final SecureRandom random = new SecureRandom();

    public SecureRandom f0() {
        return random;
    }
}
