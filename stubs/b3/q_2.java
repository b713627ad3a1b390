package b3;

import android.view.Window;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Stand-in for the private state of material's bottom sheet dialog (an obfuscated internal of the
 * served material library) that a library case of TaggedWrapper reads: b = its behavior, e =
 * edge to edge, i = the edge-to-edge callback, window = its window.
 */
public class q_2 {
    public BottomSheetBehavior<?> b;
    public boolean e;
    public p_2 i;
    public Window window;
}
