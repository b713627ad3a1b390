package httpcore;

/**
 * Stand-in for OkHttp's util holder, an obfuscated library internal that app/query/FileRepository.kt (a merged
 * hub) names in its library cases. Not served under this name; only the members the hub uses.
 */
public final class HttpUtil {
    public static final String clientName = "OkHttp";
}
