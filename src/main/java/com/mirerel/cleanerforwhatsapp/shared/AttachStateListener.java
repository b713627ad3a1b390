/*
 * Reacts when a view is attached to or detached from its window, acting on the object passed in;
 * kind picks both the cast of that object and the action. Kind 0 hands the first attach to
 * PromoBanner.attachListeners. Kind 1 adds a touch exploration listener on every attach and
 * removes it on every detach. Kind 2 and any higher kind only remove such a listener on detach and
 * then clear the target's field.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.view.View;
import android.view.accessibility.AccessibilityManager;


/**
 * Attach-state listener shared by several targets; the kind selects what is done on attach and detach,
 * mostly registering or removing a touch exploration listener.
 */
public final class AttachStateListener implements View.OnAttachStateChangeListener {
    /**
     * Must agree with the target's class; a mismatch fails the cast with ClassCastException when
     * the callback runs.
     */
    public final int kind;

    public final Object target;

    public AttachStateListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    private final void ignoreAttachedView(View view) {
    }

    private final void ignoreLayoutView(View view) {
    }

    private final void ignoreDetachedView(View view) {
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        switch (kind) {
            case 0:
                // Removing itself first means only the first attach of this view triggers
                // attachListeners.
                view.removeOnAttachStateChangeListener(this);
                ((PromoBanner) target).attachListeners();
                return;
            case 1:
                x3.n_2 endLayout = (x3.n_2) target;
                AccessibilityManager manager = endLayout.u;
                // isAttachedToWindow is also checked on the target, so nothing is registered
                // unless the target itself is attached.
                if (endLayout.v != null && manager != null && endLayout.isAttachedToWindow()) {
                    manager.addTouchExplorationStateChangeListener(endLayout.v);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        switch (kind) {
            case 0:
                break;
            case 1:
                x3.n_2 endLayout = (x3.n_2) target;
                AccessibilityManager.TouchExplorationStateChangeListener listener = endLayout.v;
                if (listener != null) {
                    AccessibilityManager manager = endLayout.u;
                    if (manager != null) {
                        // Unlike kinds 2 and above, v is kept, so the next attach registers the
                        // same listener again.
                        manager.removeTouchExplorationStateChangeListener(listener);
                        return;
                    }
                    break;
                } else {
                    break;
                }
            case 2:
                z2.b_2 bottomBehavior = (z2.b_2) target;
                z2.a_2 listener2 = bottomBehavior.i;
                if (listener2 != null) {
                    AccessibilityManager manager = bottomBehavior.h;
                    if (manager != null) {
                        manager.removeTouchExplorationStateChangeListener(listener2);
                        // Clearing i turns a later detach into a no-op rather than a second
                        // removal.
                        bottomBehavior.i = null;
                        return;
                    }
                    return;
                }
                return;
            default:
                z2.c_2 viewBehavior = (z2.c_2) target;
                z2.a_2 listener3 = viewBehavior.d;
                if (listener3 != null) {
                    AccessibilityManager manager2 = viewBehavior.c;
                    if (manager2 != null) {
                        manager2.removeTouchExplorationStateChangeListener(listener3);
                        viewBehavior.d = null;
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
