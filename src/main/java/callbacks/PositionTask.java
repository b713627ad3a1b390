/*
 * Runnable that scrolls the fragment's list to a stored position when it runs.
 */
package callbacks;

import com.mirerel.cleanerforwhatsapp.GalleryActivity;

/** Kind 3: scrolls a gallery tab's list to a position, once the list has laid out the change. */
public final class PositionTask implements Runnable {
    public final GalleryActivity.GalleryFragment fragment;
    public final int position;
    public final int kind;

    public PositionTask(GalleryActivity.GalleryFragment fragment, int position, int kind) {
        this.fragment = fragment;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Checked when the task runs, not when it is posted: a missing list or adapter, a negative
        // position, or one at or past the current item count (for example position 10 with 8
        // items) makes the run do nothing.
        if (fragment.recyclerView != null && position >= 0 && fragment.adapter != null && position < fragment.adapter.getItemCount()) {
            fragment.recyclerView.scrollToPosition(position);
        }
    }
}
