/*
 * Stand-in for an internal of the Yandex Div kit (com.yandex.div, part of the Yandex Mobile Ads
 * SDK), which is not served. A merged callback class of the app names it in a library case that no
 * app job reaches; only the members named there, with nothing to do.
 */
package fa;

public final class a_2 {
}
