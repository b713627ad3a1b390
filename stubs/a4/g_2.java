package a4;

/** Stand-in for an obfuscated Google Play services internal that a library case of TaggedWrapper names. (A holder: c = its value.) */
public class g_2 {
    public Object c;
}
