package app.query;

/** Stand-in for an obfuscated Google Play services internal that a library case of TaggedWrapper names. (A client: d = its delegate.) */
public class r_2 {
    public Object d;
}
