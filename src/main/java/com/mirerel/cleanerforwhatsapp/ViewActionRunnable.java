package com.mirerel.cleanerforwhatsapp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.mirerel.cleanerforwhatsapp.shared.NativeAdWaterfall;

/**
 * Runs one fixed view action on a FrameLayout, chosen by the action code. This lets a single
 * Runnable type serve many posted view updates.
 */
public final class ViewActionRunnable implements Runnable{
    public final FrameLayout view;
    public final int action;

    public ViewActionRunnable(FrameLayout contentView, int action) {
        this.action = action;
        this.view = contentView;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                FrameLayout contentView = this.view;
                contentView.removeAllViews();
                // 8 is View.GONE: the container is emptied and takes no layout space.
                contentView.setVisibility(8);
                return;
            case 1:
                FrameLayout contentView1 = this.view;
                contentView1.removeAllViews();
                NativeAdWaterfall.setSlotVisibility(contentView1, 8);
                return;
            case 2:
                FrameLayout preloadHost = this.view;
                preloadHost.removeAllViews();
                preloadHost.setVisibility(8);
                return;
            case 3:
                FrameLayout preloadHost2 = this.view;
                preloadHost2.removeAllViews();
                preloadHost2.setVisibility(8);
                return;
            // Cases 4 to 8 hand the container to a NativeAdWaterfall helper, one helper per case.
            case 4:
                    FrameLayout container = this.view;
                    NativeAdWaterfall.clearAndHideDetachedView(container);
                return;
            case 5:
                FrameLayout container1 = this.view;
                NativeAdWaterfall.detachHiddenPreloadHost(container1);
                return;
            case 6:
                FrameLayout container2 = this.view;
                NativeAdWaterfall.clearAndHideDestroyedView(container2);
                return;
            case 7:
                FrameLayout container3 = this.view;
                NativeAdWaterfall.clearAndHideHiddenView(container3);
                return;
            case 8:
                FrameLayout container4 = this.view;
                NativeAdWaterfall.clearAndHideSlotView(container4);
                return;
            case 9:
                // Case 9 and the default do the same work, and the default covers any unlisted
                // code. Height becomes WRAP_CONTENT so the sheet sizes to its content. The
                // measured height is passed on only when it is above 0, so an unmeasured view
                // skips that call.
                View view25 = view;
                ViewGroup.LayoutParams params25 = view25.getLayoutParams();
                params25.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view25.setLayoutParams(params25);
                BottomSheetBehavior behavior25 = BottomSheetBehavior.from(view25);
                behavior25.setFitToContents(true);
                behavior25.setSkipCollapsed(true);
                if (view25.getMeasuredHeight() > 0)
                    behavior25.setPeekHeight(view25.getMeasuredHeight());
                behavior25.setState(BottomSheetBehavior.STATE_EXPANDED);
                return;
            default:
                View view2 = view;
                ViewGroup.LayoutParams params2 = view2.getLayoutParams();
                params2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view2.setLayoutParams(params2);
                BottomSheetBehavior behavior2 = BottomSheetBehavior.from(view2);
                behavior2.setFitToContents(true);
                behavior2.setSkipCollapsed(true);
                if (view2.getMeasuredHeight() > 0)
                    behavior2.setPeekHeight(view2.getMeasuredHeight());
                behavior2.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }
}
