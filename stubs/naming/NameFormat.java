package naming;

/**
 * Stand-in for a renamed Firebase Crashlytics internal (the report file naming; Crashlytics is not
 * served): prefixLength is the length of the session-id prefix that report files are sorted by.
 */
public final class NameFormat {
    public static final int prefixLength = 35;

    private NameFormat() {}
}
