package eb;

/** Stand-in for an obfuscated Kotlin/kotlinx internal that a library case of TaggedWrapper names. (A descriptor.) */
public class g_2 {
}
