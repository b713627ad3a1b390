/*
 * Applies system bar insets to the main screen's chrome each time insets are dispatched. The top
 * inset pushes the header and the navigation menu down. The bottom inset pads the gap view and
 * sizes the overlay spacer. It is also handed, with a 16dp margin, to
 * MainActivity.layoutFloatingViews to place the banner, floating view and ad container. A null
 * header, navigation, gap or spacer view is skipped.
 */
package com.mirerel.cleanerforwhatsapp;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import app.callbacks.ViewOffsetRunnable;
import com.google.android.material.navigation.NavigationView;

public final class InsetsLayoutListener implements OnApplyWindowInsetsListener {
    public final View headerLayout;
    public final NavigationView navigationView;
    public final View gapView;
    public final View bannerView;
    public final View floatingView;
    public final View overlaySpacer;
    public final View hostView;
    public final View adContainer;

    public InsetsLayoutListener(View headerLayout, NavigationView navigationView, View gapView, View bannerView, View floatingView, View overlaySpacer, View hostView, View adContainer) {
        this.headerLayout = headerLayout;
        this.navigationView = navigationView;
        this.gapView = gapView;
        this.bannerView = bannerView;
        this.floatingView = floatingView;
        this.overlaySpacer = overlaySpacer;
        this.hostView = hostView;
        this.adContainer = adContainer;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsets) {
        View headerLayout = this.headerLayout;
        NavigationView navView = this.navigationView;
        View gapView = this.gapView;
        View bannerView = this.bannerView;
        View floatingView = this.floatingView;
        View overlaySpacer = this.overlaySpacer;
        View hostView = this.hostView;
        View adContainer = this.adContainer;
        Insets sysBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        int bottomInset = sysBars.bottom;

        if (headerLayout != null) {
            ViewGroup.LayoutParams headerParams = headerLayout.getLayoutParams();
            if (headerParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams headerMarginParams = (ViewGroup.MarginLayoutParams) headerParams;
                // The margin is zeroed only when it is nonzero, so the top offset comes only from
                // applyTopInset and repeated dispatches don't request layout again.
                if (headerMarginParams.topMargin != 0) {
                    headerMarginParams.topMargin = 0;
                    headerLayout.setLayoutParams(headerParams);
                }
            }
        }

        MainActivity.applyTopInset(headerLayout, sysBars.top);

        if (navView != null) {
            // The menu offset is the status bar inset plus 16dp. For example, a 24px top inset at
            // density 3 gives 24 + 48 = 72px.
            int topInset = sysBars.top + (int) (16 * navView.getResources().getDisplayMetrics().density);
            View menuView = navView.getChildCount() > 0 ? ((ViewGroup) navView.getChildAt(0)).getChildAt(0) : null;
            // If the menu view does not exist yet, the same offset is handed to a
            // ViewOffsetRunnable posted on the navigation view to be applied later.
            if (menuView == null) {
                navView.post(new ViewOffsetRunnable(navView, topInset, 4));
            } else {
                MainActivity.applyTopInset(menuView, topInset);
            }
        }

        // Padding and height are written only when they differ, which avoids a layout request on
        // every dispatch.
        if (gapView != null && gapView.getPaddingBottom() != bottomInset) {
            gapView.setPadding(gapView.getPaddingLeft(), gapView.getPaddingTop(), gapView.getPaddingRight(), bottomInset);
        }

        MainActivity.applyBottomInset(bannerView, bottomInset);
        MainActivity.applyBottomInset(floatingView, bottomInset);

        if (overlaySpacer != null && overlaySpacer.getLayoutParams().height != bottomInset) {
            overlaySpacer.getLayoutParams().height = bottomInset;
            overlaySpacer.setLayoutParams(overlaySpacer.getLayoutParams());
        }

        int adBottomMargin = (int) (16 * v.getResources().getDisplayMetrics().density);
        MainActivity.layoutFloatingViews(hostView, adContainer, bannerView, floatingView, bottomInset, adBottomMargin);

        // The insets are returned unconsumed, so child views still receive them.
        return windowInsets;
    }
}
