package d5;

import android.os.Bundle;

/** Stand-in for an obfuscated Firebase Crashlytics internal (not served) that a library case of TaggedWrapper names. (An analytics event receiver.) */
public interface a_2 {
    void i(Bundle bundle);
}
