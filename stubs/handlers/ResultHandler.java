/*
 * Stand-in for an obfuscated internal of the Yandex Mobile Ads SDK (renamed into this package),
 * which is not served. Only DispatchCallback's yads.jd1 library case names it; only the type.
 */
package handlers;

public interface ResultHandler {
}
