package y1;

/** Stand-in for an obfuscated Google Play services internal that a library case of TaggedWrapper names. (A supplier.) */
public interface e_2 {
    Object zza();
}
