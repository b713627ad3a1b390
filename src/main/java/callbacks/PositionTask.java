package callbacks;

import com.mirerel.cleanerforwhatsapp.GalleryActivity;

/** Kind 3: scrolls a gallery tab's list to a position, once the list has laid out the change. */
public final class PositionTask implements Runnable {
    public final GalleryActivity.GalleryFragment holder;
    public final int position;
    public final int kind;

    public PositionTask(GalleryActivity.GalleryFragment holder, int position, int kind) {
        this.holder = holder;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (holder.recyclerView != null && position >= 0 && holder.adapter != null && position < holder.adapter.getItemCount()) {
            holder.recyclerView.scrollToPosition(position);
        }
    }
}
