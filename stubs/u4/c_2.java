package u4;

import android.os.Bundle;

/** Stand-in for an obfuscated Google measurement internal that a library case of TaggedWrapper names. (An event logger.) */
public class c_2 {
    public void a(Bundle bundle, String origin, String name) {
    }
}
