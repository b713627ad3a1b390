package b3;

import android.view.View;
import android.view.Window;

import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Stand-in for material's private edge-to-edge callback of its bottom sheet dialog (an obfuscated
 * internal of the served material library) that a library case of TaggedWrapper names.
 */
public class p_2 extends BottomSheetBehavior.BottomSheetCallback {
    public final boolean edgeToEdge;
    public final WindowInsetsCompat insets;
    public Window window;

    public p_2(boolean edgeToEdge, WindowInsetsCompat insets) {
        this.edgeToEdge = edgeToEdge;
        this.insets = insets;
    }

    public void e(Window window) {
        this.window = window;
    }

    /**
     * Empty in this stub, while material's edge-to-edge callback updates the sheet's top padding
     * and status-bar icons as the state changes.
     */
    @Override
    public void onStateChanged(View bottomSheet, int newState) {
    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {
    }
}
