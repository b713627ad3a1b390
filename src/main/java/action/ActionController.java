/*
 * Selects or clears the tab's large files in one pass over the fragment's items. It then updates
 * the adapter, the select-all label, the large-files chip and the selection controller to match
 * the result. busy is true only while run is in progress.
 */
package action;

import com.mirerel.cleanerforwhatsapp.GalleryActivity;
import com.mirerel.cleanerforwhatsapp.R;
import com.mirerel.cleanerforwhatsapp.shared.StorageHelper;

import java.util.ArrayList;

import app.list.MediaAdapter;
import group.CheckItem;
import model.MediaItem2;

/**
 * The large-files action of a gallery tab: run(true) selects every file at or above the
 * "gallery_large_file_mb" limit, run(false) clears that selection.
 */
public final class ActionController {
    /**
     * The owning gallery tab; its adapter, items, binding and selection controller are all read
     * through it on each run.
     */
    public final GalleryActivity.GalleryFragment fragment;
    public boolean busy;

    public ActionController(GalleryActivity.GalleryFragment fragment) {
        this.fragment = fragment;
    }

    public final void run(boolean select) {
        MediaAdapter adapter = fragment.adapter;
        // With no adapter or no item list yet, nothing is touched and busy stays false.
        if (adapter == null || fragment.items == null) return;
        busy = true;
        try {
            long limit = GalleryActivity.GalleryFragment.largeFileLimit(fragment.requireContext());
            boolean any = false;
            for (Object o : fragment.items) {
                MediaItem2 item = (MediaItem2) o;
                // Every item is overwritten, so a clearing run also drops selections the user made
                // by hand; an item whose size equals the limit counts as large.
                item.selected = select && item.size >= limit;
                any |= item.selected;
            }
            // Selection mode follows whether anything ended up selected, so a run that finds no
            // large file leaves the list out of selection mode.
            adapter.selectionMode = any;
            adapter.notifyDataSetChanged();
            MediaAdapter.updateSelectionUi(adapter, any);
            if (any) {
                ArrayList selected = adapter.getSelectedItems();
                ((GalleryActivity) fragment.requireActivity()).selectAllCheckBox.setText(String.format(
                        fragment.getString(R.string.files_and_size_selected), selected.size(),
                        StorageHelper.formatSize(MediaAdapter.totalSize(selected), " ")));
                // The group may hold no chip under this id, hence the null check.
                CheckItem chip = fragment.binding.checkGroup.items.get(R.id.chip_large_files);
                if (chip != null) chip.setChecked(true);
            }
            if (fragment.selectionController != null) fragment.selectionController.setActive(any);
        } finally {
            // Reset in finally so an exception from the UI updates cannot leave busy stuck at
            // true.
            busy = false;
        }
    }
}
