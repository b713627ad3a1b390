package z2;

import android.view.accessibility.AccessibilityManager;

import com.google.android.material.behavior.HideViewOnScrollBehavior;

/**
 * Stand-in for the private state of material's HideViewOnScrollBehavior under its shrunk names
 * (c the accessibility manager, d the touch-exploration listener), which the served class keeps
 * private; AttachStateListener's last kind reads them.
 */
public class c_2<V extends android.view.View> extends HideViewOnScrollBehavior<V> {
    public AccessibilityManager c;
    public a_2 d;
}
