/*
 * setActive stores the flag and pushes it to the tab's LiveData with setValue, so it must be
 * called on the main thread; it then refreshes the badge when a badge manager exists. refresh runs
 * the tab's action controller with true only while selection is on and a controller is set.
 */
package selection;

import com.mirerel.cleanerforwhatsapp.GalleryActivity;

/**
 * Whether the large-files selection of a gallery tab is on. Its state drives the clear button
 * (the tab's select-all LiveData) and the badge with the selected count.
 */
public final class SelectionController {
    public final GalleryActivity.GalleryFragment fragment;
    public boolean active;

    public SelectionController(GalleryActivity.GalleryFragment fragment) {
        this.fragment = fragment;
    }

    public final void setActive(boolean active) {
        this.active = active;
        fragment.selectAllVisible.setValue(active);
        if (fragment.bottomBar.badgeManager != null) fragment.bottomBar.badgeManager.refresh();
    }

    /** After a partial move, selects the large files that are still in the tab. */
    public final void refresh() {
        if (active && fragment.actionController != null) fragment.actionController.run(true);
    }
}
