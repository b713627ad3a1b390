/*
 * Keeps a gallery tab's badges keyed by button id and, on refresh, writes one shared count into
 * every badge.
 */
package badge;

import android.util.SparseArray;
import android.view.View;

import com.mirerel.cleanerforwhatsapp.GalleryActivity;

/** The badges of a gallery tab, by the id of the button they sit on: each shows the selected count. */
public final class BadgeManager {
    public final GalleryActivity.GalleryFragment fragment;
    public final SparseArray<Badge> badgesById = new SparseArray<>();

    public BadgeManager(GalleryActivity.GalleryFragment fragment) {
        this.fragment = fragment;
    }

    public final boolean isAttached(Badge badge) {
        // A badge counts as shown only when its label is attached to a window.
        return badge.label != null && badge.label.isAttachedToWindow();
    }

    public final void refresh() {
        // The count is the adapter's selected items only while the selection controller is active;
        // with no adapter, no controller or an inactive selection it is 0, which hides every
        // label.
        int count = fragment.adapter != null && fragment.selectionController != null && fragment.selectionController.active
                ? fragment.adapter.getSelectedItems().size() : 0;
        for (int i = 0; i < badgesById.size(); i++) {
            Badge badge = badgesById.valueAt(i);
            badge.number = count;
            // A badge without a label still records the count.
            if (badge.label == null) continue;
            badge.label.setText(String.valueOf(count));
            badge.label.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
