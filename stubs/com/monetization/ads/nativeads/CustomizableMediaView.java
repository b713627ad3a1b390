/*
 * Stand-in for an internal of the Yandex Mobile Ads SDK (com.monetization.ads), which is not
 * served. LayoutListener names it in a library case that no app job reaches; nothing to do.
 */
package com.monetization.ads.nativeads;

public final class CustomizableMediaView {
    public static void b(CustomizableMediaView view) {
    }
}
