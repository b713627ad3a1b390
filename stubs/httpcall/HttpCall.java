package httpcall;

/**
 * Stand-in for an OkHttp call, an obfuscated library internal that app/query/FileRepository.kt (a merged
 * hub) names in its library cases. Not served under this name; only the members the hub uses.
 */
public class HttpCall {
}
