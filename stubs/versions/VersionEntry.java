package versions;

/** Stand-in for a renamed Firebase components internal that a library case of the app's merged classes names. (A library name and version.) */
public final class VersionEntry {
    public final String name;
    public final String version;

    public VersionEntry(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
