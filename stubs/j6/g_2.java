package j6;

import java.util.regex.Pattern;

/**
 * Stand-in for the remote-config parameter handler's boolean patterns (an obfuscated internal of
 * firebase-config, which is not served): e matches the strings read as true, f those read as false.
 */
public final class g_2 {
    public static final Pattern e = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    public static final Pattern f = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    private g_2() {}
}
