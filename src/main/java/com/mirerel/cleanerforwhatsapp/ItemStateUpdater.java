package com.mirerel.cleanerforwhatsapp;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import model.CategoryHeader;
import model.CategoryInfo;

/**
 * Marks as selected every non-header category whose type has its flag set. It only ever sets
 * selection and never clears it, so unflagged items keep their current state.
 */
public final class ItemStateUpdater implements Runnable {
    public final boolean filterType1, filterType2, filterType12, filterType3, filterType4;
    public final boolean filterType10, filterType11, filterType5, filterType6;
    public final boolean filterType7, filterType8, filterType9;
    public final MainActivity activity;

    public ItemStateUpdater(MainActivity activity, boolean filterType1, boolean filterType2, boolean filterType12,
                     boolean filterType3, boolean filterType4, boolean filterType10, boolean filterType11,
                     boolean filterType5, boolean filterType6, boolean filterType7, boolean filterType8,
                     boolean filterType9) {
        this.activity = activity;
        this.filterType1 = filterType1;
        this.filterType2 = filterType2;
        this.filterType12 = filterType12;
        this.filterType3 = filterType3;
        this.filterType4 = filterType4;
        this.filterType10 = filterType10;
        this.filterType11 = filterType11;
        this.filterType5 = filterType5;
        this.filterType6 = filterType6;
        this.filterType7 = filterType7;
        this.filterType8 = filterType8;
        this.filterType9 = filterType9;
    }

    @Override
    public final void run() {
        // The index i is also the adapter position, so this must be the same list the adapter
        // displays.
        List<CategoryInfo> items = activity.categories;
        for (int i = 0; i < items.size(); i++) {
            CategoryInfo info = items.get(i);
            // Headers are never selected, whatever the flags.
            if (info instanceof CategoryHeader) {
                continue;
            }

            int type = info.type;
            boolean need = false;
            // Types outside 1 to 12 match no flag and stay unchanged.
            if ((type == 1 && filterType1) ||
                    (type == 2 && filterType2) ||
                    (type == 12 && filterType12) ||
                    (type == 3 && filterType3) ||
                    (type == 4 && filterType4) ||
                    (type == 10 && filterType10) ||
                    (type == 11 && filterType11) ||
                    (type == 5 && filterType5) ||
                    (type == 6 && filterType6) ||
                    (type == 7 && filterType7) ||
                    (type == 8 && filterType8) ||
                    (type == 9 && filterType9)) {
                need = true;
            }

            if (!need) {
                continue;
            }

            info.selected = true;
            // The adapter is read for each item. When it is null, selection still changes but no
            // rows are redrawn.
            RecyclerView.Adapter adapter = activity.adapter;
            if (adapter != null) {
                adapter.notifyItemChanged(i);
            }
        }
    }
}
