/*
 * Keeps a PDF item's page counter in step with scrolling, showing the first visible page as a
 * one-based number over pageCount.
 */
package app.gallery;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class PageScrollListener extends RecyclerView.OnScrollListener {
    public final PdfRenderTask task;
    public final int pageCount;

    public PageScrollListener(PdfRenderTask task, int pageCount) {
        this.task = task;
        this.pageCount = pageCount;
    }

    @Override
    public final void onScrolled(RecyclerView rv, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
        if (layoutManager == null) return;
        int firstPage = layoutManager.findFirstVisibleItemPosition();
        // Example: first visible position 4 of 12 shows "5 / 12"; with no visible item the
        // position is -1 and the text reads "0 / 12".
        this.task.holder.pageCounter.setText((firstPage + 1) + " / " + this.pageCount);
    }
}
