/*
 * Only the one-argument constructor exists, so the view is built in code and cannot be inflated
 * from XML.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.content.Context;
import android.widget.FrameLayout;

/** The hidden 0x0 host NativeAdWaterfall renders into before a visible slot exists. */
public final class SafeFrameLayout extends FrameLayout {
    public SafeFrameLayout(Context context) {
        super(context);
    }
}
