/*
 * Long-press handler for home rows that enters or extends selection mode on the owning
 * HomeAdapter.
 */
package app.list;

import android.view.View;

import model.CategoryInfo;

public final class HomeLongClickListener implements View.OnLongClickListener {

    public final HomeAdapter owner;
    public final CategoryInfo item;

    public HomeLongClickListener(HomeAdapter owner, CategoryInfo item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View view) {
        CategoryInfo row = this.item;
        // Returning false leaves the press unconsumed for rows that isSelectable rejects.
        if (!HomeAdapter.isSelectable(row)) return false;
        HomeAdapter home = this.owner;
        if (home.selectionMode) {
            // A long press only ever selects and never deselects; a row that is already selected
            // is left alone.
            if (!row.selected) {
                row.selected = true;
                int pos = home.items.indexOf(row);
                if (pos >= 0) {
                    home.notifyItemChanged(pos);
                }
                home.refreshSelection();
            }
        }
        else {
            // The row is marked before setSelectionMode(true) is called.
            row.selected = true;
            home.setSelectionMode(true);
        }
        return true;
    }
}
