/*
 * Keeps a view's padding clear of the system bars. Top and bottom padding are the stored base
 * values plus the current system-bar insets, while left and right stay fixed. Starting from the
 * stored bases means repeated inset dispatches never add up. For example, a base top of 16 with a
 * 72 px status bar gives 88.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class InsetsPaddingListener implements OnApplyWindowInsetsListener {
    public final int basePaddingTop;
    public final int basePaddingBottom;
    public final int paddingLeft;
    public final int paddingRight;

    public InsetsPaddingListener(int basePaddingTop, int basePaddingBottom, int paddingLeft, int paddingRight) {
        this.basePaddingTop = basePaddingTop;
        this.basePaddingBottom = basePaddingBottom;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        v.setPadding(this.paddingLeft, this.basePaddingTop + systemBars.top, this.paddingRight, this.basePaddingBottom + systemBars.bottom);
        // The insets are returned unconsumed, so child views still receive them.
        return insets;
    }
}
