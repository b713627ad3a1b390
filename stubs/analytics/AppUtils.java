package analytics;

/**
 * Stand-in for a Firebase Analytics flag holder, an obfuscated library internal that app/query/FileRepository.kt (a merged
 * hub) names in its library cases. Not served under this name; only the members the hub uses.
 */
public final class AppUtils {
    public static final String ARRAY_VALUES_FLAG = "array_values";
}
