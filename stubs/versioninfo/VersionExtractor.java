package versioninfo;

/** Stand-in for a renamed Firebase components internal that a library case of the app's merged classes names. (Which library version value to read.) */
public class VersionExtractor {
    public final int kind;

    public VersionExtractor(int kind) {
        this.kind = kind;
    }
}
