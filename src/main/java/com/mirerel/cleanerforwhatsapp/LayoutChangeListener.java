/*
 * Repositions the banner, floating view and ad container whenever the watched view's bounds
 * change, using the same 16dp margin as InsetsLayoutListener. The bottom inset is read from
 * anchorView's root insets and falls back to 0 when there are none.
 */
package com.mirerel.cleanerforwhatsapp;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public final class LayoutChangeListener  implements View.OnLayoutChangeListener {
    public final View anchorView; public final View hostView;
    public final View adContainer;
    public final View bannerView;
    public final View floatingView;

    public LayoutChangeListener(View anchorView, View hostView, View adContainer, View bannerView, View floatingView) {
        this.anchorView = anchorView; this.hostView = hostView;
        this.adContainer = adContainer;
        this.bannerView = bannerView;
        this.floatingView = floatingView;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int
            oldTop, int oldRight, int oldBottom) {
        // Root insets are null until the anchor is attached to a window.
        WindowInsetsCompat rootInsets = ViewCompat.getRootWindowInsets(anchorView);
        MainActivity.layoutFloatingViews(hostView, adContainer, bannerView, floatingView, rootInsets != null ? rootInsets.getInsets(WindowInsetsCompat.Type
                .systemBars()).bottom : 0, (int) (16 * anchorView.getResources().getDisplayMetrics().density));
    }
}
