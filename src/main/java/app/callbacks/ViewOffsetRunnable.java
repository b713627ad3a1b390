/*
 * Applies the top offset to the drawer menu's first row once that row exists. kind is not read
 * here.
 */
package app.callbacks;

import android.view.View;
import android.view.ViewGroup;

import com.mirerel.cleanerforwhatsapp.MainActivity;

/**
 * Kind 4: gives the first row of a navigation drawer's menu its top inset, once the menu has laid
 * out its rows (posted by InsetsLayoutListener when the row did not exist yet).
 */
public final class ViewOffsetRunnable implements Runnable {
    public final View view;
    public final int offset;
    public final int kind;

    public ViewOffsetRunnable(View view, int offset, int kind) {
        this.view = view;
        this.offset = offset;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ViewGroup nav = (ViewGroup) view;
        // When the menu still has no rows, nothing happens and the runnable is not posted again.
        if (nav.getChildCount() > 0) {
            // The row is the first child of the menu's first child, so the menu must keep that
            // nesting.
            MainActivity.applyTopInset(((ViewGroup) nav.getChildAt(0)).getChildAt(0), offset);
        }
    }
}
