package z2;

import android.view.accessibility.AccessibilityManager;

/**
 * Stand-in for a material internal under its shrunk name: the touch-exploration listener that the
 * hide-on-scroll behaviors register (AttachStateListener kinds 2 and 3 remove it).
 */
public interface a_2 extends AccessibilityManager.TouchExplorationStateChangeListener {
}
