package x3;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;
import android.widget.LinearLayout;

/**
 * Stand-in for a material internal (the end compound layout of a text field) under the shrunk name
 * AttachStateListener kind 1 uses: only its accessibility manager u and touch-exploration
 * listener v. Material's own copy is private to the library.
 */
public class n_2 extends LinearLayout {
    public AccessibilityManager u;
    public AccessibilityManager.TouchExplorationStateChangeListener v;

    public n_2(Context context) {
        super(context);
    }
}
