package b4;

/** Stand-in for an obfuscated billing library callback type (a marker) that TaggedWrapper implements. */
public interface c_2 {
}
