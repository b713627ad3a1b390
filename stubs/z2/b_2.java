package z2;

import android.view.accessibility.AccessibilityManager;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;

/**
 * Stand-in for the private state of material's HideBottomViewOnScrollBehavior under its shrunk
 * names (h the accessibility manager, i the touch-exploration listener), which the served class
 * keeps private; AttachStateListener kind 2 reads them.
 */
public class b_2<V extends android.view.View> extends HideBottomViewOnScrollBehavior<V> {
    public AccessibilityManager h;
    public a_2 i;
}
