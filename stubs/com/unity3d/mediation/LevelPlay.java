/*
 * Stand-in for Unity LevelPlay / ironSource mediation (com.unity3d.ads-mediation:mediation-sdk):
 * not served on Maven Central, and ad services are not rebuilt. Only the members the app calls.
 * Init succeeds; every load ends in no fill: onAdLoadFailed runs on the main thread.
 */
package com.unity3d.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.mediation.impression.LevelPlayImpressionDataListener;

import java.util.ArrayList;
import java.util.List;

/** SDK entry: init succeeds on the main thread; impression listeners are kept (no impression ever happens). */
public final class LevelPlay {
    public static final List<LevelPlayImpressionDataListener> impressionListeners = new ArrayList<>();

    private LevelPlay() {}

    public static void init(Context context, LevelPlayInitRequest request, LevelPlayInitListener listener) {
        // Ignores the context and request and always reports success; the real SDK can call
        // onInitFailed instead.
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitSuccess(new LevelPlayConfiguration()));
    }

    public static void addImpressionDataListener(LevelPlayImpressionDataListener listener) {
        impressionListeners.add(listener);
    }
}
