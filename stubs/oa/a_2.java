package oa;

import java.nio.charset.Charset;

/** Stand-in for an obfuscated Kotlin/kotlinx internal that a library case of TaggedWrapper names. (Charsets: a = UTF-8.) */
public final class a_2 {
    public static final Charset a = Charset.forName("UTF-8");

    private a_2() {}
}
