/*
 * Stand-in for an obfuscated internal of the Yandex Mobile Ads SDK (yads.*), which is not served.
 * A merged callback class of the app names it in a library case that no app job reaches; only
 * the members named there, with nothing to do.
 */
package yads;

public final class kl1 {
}
