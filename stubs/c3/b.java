package c3;

/** Stand-in for an obfuscated Google Play services internal that a library case of TaggedWrapper names. (A marker callback type.) */
public interface b {
}
