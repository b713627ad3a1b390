/*
 * Handles taps on home list rows and on their menu button. The type given at construction picks
 * the behaviour: 0 means a row tap and any other value means a menu-button tap. While the owning
 * HomeAdapter is in selection mode, a row tap toggles that row's selection. Outside selection mode
 * it either shows options or starts GalleryActivity, depending on the row's count and type.
 * Exceptions from either path go to the adapter's reportError instead of reaching the click
 * dispatcher.
 */
package app.list;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mirerel.cleanerforwhatsapp.GalleryActivity;

import model.CategoryInfo;

public final class HomeClickListener implements View.OnClickListener {

    /**
     * 0 routes to the row-tap branch; every other value falls to the default branch, which shows
     * options tagged "home_kebab".
     */
    public final int type;
    public final HomeAdapter owner;
    public final CategoryInfo item;

    public HomeClickListener(HomeAdapter owner, CategoryInfo item, int type) {
        this.type = type;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                HomeAdapter home = this.owner;
                CategoryInfo row = this.item;
                try {
                    // In selection mode, rows rejected by HomeAdapter.isSelectable ignore the tap
                    // entirely.
                    if (home.selectionMode) {
                        if (!HomeAdapter.isSelectable(row)) {
                            break;
                        }
                        row.selected = !row.selected;
                        // The toggle happens before the count, so deselecting the last selected
                        // row ends selection mode instead of redrawing just that row.
                        if (home.getSelectedCount() == 0) {
                            home.setSelectionMode(false);
                            break;
                        }
                        // indexOf returns -1 when the row is no longer in items, and then no
                        // change notification is sent.
                        int pos = home.items.indexOf(row);
                        if (pos >= 0) {
                            home.notifyItemChanged(pos);
                        }
                        home.refreshSelection();
                        break;
                    }
                    // A count of -1 makes the tap do nothing, and a count of 0 shows the
                    // "home_row_empty" options instead of opening the gallery.
                    if (row.count == -1) break;
                    if (row.count == 0) {
                        home.showOptions(row, "home_row_empty");
                        break;
                    }
                    int rowType = row.type;
                    // Type 9 shows the "home_row_database" options even when the count is
                    // positive.
                    if (rowType == 9) {
                        home.showOptions(row, "home_row_database");
                        break;
                    }
                    Activity act = home.activity;
                    // Any other row opens the gallery with its type and name as extras; for
                    // example, type 3 with count 12 starts GalleryActivity with type=3.
                    Intent intent = new Intent(act, GalleryActivity.class);
                    intent.putExtra("type", rowType);
                    intent.putExtra("name", row.name);
                    act.startActivity(intent);
                }
                catch (Exception e) {
                    home.reportError(e);
                }
                break;
            default:
                CategoryInfo menuRow = this.item;
                HomeAdapter menuHome = owner;
                try {
                    menuHome.showOptions(menuRow, "home_kebab");
                }
                catch (Exception error) {
                    menuHome.reportError(error);
                }
                break;
        }
    }
}
