package i2;

/** Stand-in for an obfuscated Google Play services internal that a library case of TaggedWrapper names. (An app set id client.) */
public class e_2 {
    public Object appSetIdInfo;
}
