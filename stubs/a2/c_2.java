package a2;

/** Stand-in for an obfuscated Google Play services internal that a library case of TaggedWrapper names. (A binder proxy.) */
public class c_2 extends com.google.android.gms.internal.measurement.x_2 {
}
