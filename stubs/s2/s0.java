package s2;

import java.util.Map;

/**
 * Stand-in for an obfuscated internal of the Firebase measurement library (play-services-measurement,
 * not served), named by the app's merged MediaTask (types 1 and 2). The callback of a network request.
 */
public interface s0 {
    void b(String url, int status, Throwable error, byte[] body, Map headers);
}
