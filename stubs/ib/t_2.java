package ib;

/** Stand-in for an obfuscated Kotlin/kotlinx internal that a library case of TaggedWrapper names. (A key.) */
public class t_2 {
}
