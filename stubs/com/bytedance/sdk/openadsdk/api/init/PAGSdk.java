/*
 * Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk): not served on Maven Central, and ad
 * services are not rebuilt. Only the members the app calls. Init succeeds; every load ends in
 * no fill: the listener's onError runs on the main thread.
 */
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class PAGSdk {
    private static volatile boolean initSuccess;

    private PAGSdk() {}

    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        // Always posts success on the main thread and ignores the context and config, whereas the
        // real Pangle SDK can end in fail.
        new Handler(Looper.getMainLooper()).post(() -> {
            initSuccess = true;
            if (callback != null) callback.success();
        });
    }

    public static boolean isInitSuccess() { return initSuccess; }

    /** Posts a load's no-fill answer (the stand-in's own helper). */
    public static void postNoFill(PAGLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(20001, "no fill"));
    }
}
