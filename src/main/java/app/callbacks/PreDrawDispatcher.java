/*
 * A pre-draw listener serves three view-tree hooks, chosen by kind. Returning true lets the frame
 * draw, while false cancels it so the tree can lay out again first.
 */
package app.callbacks;

import android.view.ViewTreeObserver;

import com.mirerel.cleanerforwhatsapp.shared.PromoBanner;
import com.yandex.div.core.view.OnPreDrawListeners;

import yads.gu2;

public final class PreDrawDispatcher implements ViewTreeObserver.OnPreDrawListener {
    // Selects which callback this instance forwards to.
    public final int kind;
    public final Object target;

    public PreDrawDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public final boolean onPreDraw() {
        switch (this.kind) {
            case 0:
                return gu2.a((gu2) this.target);
            case 1: {
                // Cancels one draw pass while the flag is set, then clears it.
                PromoBanner promoBanner = (PromoBanner) this.target;
                // A false flag means no height change since the last pass, so drawing goes ahead.
                if (!promoBanner.heightChanged) {
                    return true;
                }
                // The flag is cleared before returning false so only one frame is skipped; left
                // set, it would cancel every frame.
                promoBanner.heightChanged = false;
                return false;
            }
            default:
                return OnPreDrawListeners.a((fa.a_2) this.target);
        }
    }
}
