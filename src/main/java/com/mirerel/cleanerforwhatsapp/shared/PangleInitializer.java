/*
 * A static entry point that forwards the context to the inherited initPangleSdk and adds no logic
 * of its own.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.content.Context;

/** The name NativeAdWaterfall uses for {@link AppInitializer}, the Pangle SDK gate. */
public abstract class PangleInitializer extends AppInitializer {
    public static void initialize(Context context) {
        initPangleSdk(context);
    }
}
