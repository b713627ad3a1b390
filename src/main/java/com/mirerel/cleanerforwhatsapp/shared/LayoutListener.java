/*
 * Forwards each global layout pass to the target chosen by kind. Kind 0 calls
 * PromoBanner.adjustHeight, kind 1 passes the target to AccessibilityListDelegate.a, and every
 * other kind passes it to CustomizableMediaView.b.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.view.ViewTreeObserver;

import com.monetization.ads.nativeads.CustomizableMediaView;
import com.yandex.div.core.view2.AccessibilityListDelegate;

/**
 * Global layout listener shared by several targets; the kind selects which target is notified.
 */
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * The target must have the class this kind casts to, or onGlobalLayout throws
     * ClassCastException.
     */
    public final int kind;

    public final Object target;

    public LayoutListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onGlobalLayout() {
        switch (kind) {
            case 0:
                ((PromoBanner) target).adjustHeight();
                return;
            case 1:
                AccessibilityListDelegate.a((AccessibilityListDelegate) target);
                return;
            default:
                CustomizableMediaView.b((CustomizableMediaView) target);
                return;
        }
    }
}
