package ib;

import java.io.InputStream;

/** Stand-in for an obfuscated Kotlin/kotlinx internal that a library case of TaggedWrapper names. (A reader over a stream.) */
public class j_2 {
    public final InputStream stream;
    public final Object charset;

    public j_2(InputStream stream, Object charset) {
        this.stream = stream;
        this.charset = charset;
    }
}
