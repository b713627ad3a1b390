package a2;

/** Stand-in for an obfuscated Google Play services internal that a library case of TaggedWrapper names. (A client: service = its binder proxy.) */
public class f {
    public Object service;
}
