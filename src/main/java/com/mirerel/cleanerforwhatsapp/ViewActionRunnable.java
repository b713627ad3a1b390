/*
 * Runs one of several view actions on a FrameLayout, chosen by the action code given at
 * construction. Codes 0 to 3 empty the container and hide it, and codes 4 to 8 pass the view to
 * NativeAdWaterfall helpers. Code 9 and any other code expand the view as a bottom sheet sized to
 * its content.
 */
package com.mirerel.cleanerforwhatsapp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.mirerel.cleanerforwhatsapp.shared.NativeAdWaterfall;

public final class ViewActionRunnable implements Runnable{
    public final FrameLayout view;
    public final int action;

    public ViewActionRunnable(FrameLayout view, int action) {
        this.action = action;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                view.removeAllViews();
                // The container is emptied and takes no layout space.
                view.setVisibility(View.GONE);
                return;
            case 1:
                view.removeAllViews();
                // Unlike codes 0, 2 and 3, this code hides the slot through NativeAdWaterfall
                // instead of setting visibility on the view directly.
                NativeAdWaterfall.setSlotVisibility(view, View.GONE);
                return;
            case 2:
                view.removeAllViews();
                view.setVisibility(View.GONE);
                return;
            case 3:
                view.removeAllViews();
                view.setVisibility(View.GONE);
                return;
            case 4:
                NativeAdWaterfall.clearAndHideDetachedView(view);
                return;
            case 5:
                NativeAdWaterfall.detachHiddenPreloadHost(view);
                return;
            case 6:
                NativeAdWaterfall.clearAndHideDestroyedView(view);
                return;
            case 7:
                NativeAdWaterfall.clearAndHideHiddenView(view);
                return;
            case 8:
                NativeAdWaterfall.clearAndHideSlotView(view);
                return;
            case 9: {
                // The view's layout params must carry a BottomSheetBehavior, otherwise
                // BottomSheetBehavior.from throws IllegalArgumentException.
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.setLayoutParams(params);
                BottomSheetBehavior behavior = BottomSheetBehavior.from(view);
                // Fitting to contents and skipping the collapsed state make the sheet open
                // straight to its wrapped height.
                behavior.setFitToContents(true);
                behavior.setSkipCollapsed(true);
                // Before the first measure pass the height is 0, and in that case the existing
                // peek height is kept.
                if (view.getMeasuredHeight() > 0)
                    behavior.setPeekHeight(view.getMeasuredHeight());
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                return;
            }
            // Any code not listed behaves exactly like code 9.
            default: {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.setLayoutParams(params);
                BottomSheetBehavior behavior = BottomSheetBehavior.from(view);
                behavior.setFitToContents(true);
                behavior.setSkipCollapsed(true);
                if (view.getMeasuredHeight() > 0)
                    behavior.setPeekHeight(view.getMeasuredHeight());
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }
}
