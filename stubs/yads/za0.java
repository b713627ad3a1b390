/*
 * Stand-in for an obfuscated internal of the Yandex Mobile Ads SDK (yads.*), which is not served.
 * A merged callback class of the app names it in a library case that no app job reaches; only
 * the members named there, with nothing to do.
 */
package yads;

public final class za0 {
    public static void a(id subject, int position, dd2 oldValue, dd2 newValue, kd eventData) {
    }

    public static void a(id subject, int number, boolean flag, kd eventData) {
    }

    public static void a(id subject, boolean flag, int number, kd eventData) {
    }

    public static void b(id subject, boolean flag, int number, kd eventData) {
    }
}
