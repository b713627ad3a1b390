package com.mirerel.cleanerforwhatsapp;

import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Kind 2: on the main thread, hands a list that
 * DispatchTask sorted to a gallery tab and its adapter, then dispatches the diff, or redraws all
 * rows when the change was too large to diff.
 */
public final class GallerySortedRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final List list;
    public final DiffUtil.DiffResult diff;
    public final boolean redrawAll;

    public GallerySortedRunnable(int kind, Object owner, List list, DiffUtil.DiffResult diff, boolean redrawAll) {
        this.kind = kind;
        this.owner = owner;
        this.list = list;
        this.diff = diff;
        this.redrawAll = redrawAll;
    }

    @Override
    public final void run() {
        GalleryActivity.GalleryFragment fragment = (GalleryActivity.GalleryFragment) this.owner;
        ArrayList sorted = new ArrayList(this.list);
        fragment.items = sorted;
        fragment.sorting = false;
        if (fragment.adapter != null) {
            fragment.adapter.items = sorted;
            String sort = fragment.getContext() == null ? null
                    : androidx.preference.PreferenceManager.getDefaultSharedPreferences(fragment.getContext()).getString("sort", "1");
            // A changed sort key redraws every row (size or date labels), like a large change.
            if (fragment.adapter.setSearchQuery(sort)) {
                // setSearchQuery already redrew the rows.
            } else if (this.redrawAll || this.diff == null) {
                fragment.adapter.notifyDataSetChanged();
            } else {
                this.diff.dispatchUpdatesTo(fragment.adapter);
            }
        }
        fragment.updateEmptyView();
        fragment.updateTitle();
    }
}
