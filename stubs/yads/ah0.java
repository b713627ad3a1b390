/*
 * Stand-in for an obfuscated internal of the Yandex Mobile Ads SDK (yads.*), which is not served.
 * A merged callback class of the app names it in a library case that no app job reaches; only
 * the members named there, with nothing to do.
 */
package yads;

import com.yandex.div.core.images.DivImageDownloadCallback;

public final class ah0 {
    public static void a(kotlin.jvm.internal.w_2 ref, ah0 target, String url, DivImageDownloadCallback callback) {
    }
}
