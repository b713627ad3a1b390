package h1;

/** Stand-in for an obfuscated Firebase datatransport internal that a library case of the app's merged classes names. (An event.) */
public class h_2 {
}
