/*
 * DiffUtil callback over two lists of MediaItem2. Items count as the same when their paths match,
 * and their contents count as the same when both path and size match. A file whose size changed is
 * therefore reported as a changed item rather than as a removal plus an insertion.
 */
package app.list;

import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.List;

import model.MediaItem2;

public final class MediaDiffCallback extends DiffUtil.Callback {

    public final ArrayList oldItems;
    public final List newItems;

    /**
     * The new list comes first and the old list second, the reverse of the field order.
     */
    public MediaDiffCallback(List items, ArrayList oldItems) {
        this.oldItems = oldItems;
        this.newItems = items;
    }

    @Override
    public final int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public final int getNewListSize() {
        return newItems.size();
    }

    @Override
    public final boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return ((MediaItem2) oldItems.get(oldItemPosition)).path.equals(((MediaItem2) newItems.get(newItemPosition)).path);
    }

    @Override
    public final boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        MediaItem2 oldItem = (MediaItem2) oldItems.get(oldItemPosition);
        MediaItem2 newItem = (MediaItem2) newItems.get(newItemPosition);

        return oldItem.path.equals(newItem.path) && oldItem.size == newItem.size;
    }
}
