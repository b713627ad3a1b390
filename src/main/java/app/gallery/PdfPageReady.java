/*
 * Runs on the main thread for each page the render task produces. It adds the bitmap to the
 * holder's page list, or recycles it when the page no longer belongs there. It always counts down
 * the latch the render thread was given.
 */
package app.gallery;

import android.graphics.Bitmap;
import android.view.View;

import java.util.concurrent.CountDownLatch;

/**
 * Hands one rendered PDF page from PdfRenderTask to the main thread. The first page sets up the page list and its "1 / N" counter. A page for a holder
 * that was released or rebound meanwhile is recycled. The render thread always gets released.
 */
public final class PdfPageReady implements Runnable {
    public final PdfRenderTask task;
    public final String path;
    public final Bitmap bitmap;
    public final int pageCount;
    public final CountDownLatch latch;

    public PdfPageReady(PdfRenderTask task, String path, Bitmap bitmap, int pageCount, CountDownLatch latch) {
        this.task = task;
        this.path = path;
        this.bitmap = bitmap;
        this.pageCount = pageCount;
        this.latch = latch;
    }

    @Override
    public final void run() {
        try {
            PdfViewHolder holder = task.holder;
            // Any of these means the bitmap no longer belongs on screen: the task was cancelled,
            // the holder got a new task, or the holder now shows another file.
            if (task.isCancelled() || holder.task != task || path == null || !path.equals(holder.path)) {
                // Recycled here because nothing else will show this bitmap.
                bitmap.recycle();
                return;
            }
            PdfPageAdapter adapter = holder.pageAdapter;
            // No adapter means this is the first page for this task, so the list, scroll listener
            // and counter are set up once.
            if (adapter == null) {
                adapter = new PdfPageAdapter();
                holder.pageAdapter = adapter;
                holder.pageList.setAdapter(adapter);
                // The scroll listener gets the total page count so it can show "k / N" as the list
                // scrolls.
                holder.scrollListener = new PageScrollListener(task, pageCount);
                holder.pageList.addOnScrollListener(holder.scrollListener);
                holder.pageCounter.setText("1 / " + pageCount);
                holder.pageCounter.setVisibility(View.VISIBLE);
                if (holder.progressBar != null) holder.progressBar.setVisibility(View.GONE);
            }
            adapter.bitmaps.add(bitmap);
            // Only the new row is inserted, so pages already shown are not rebound.
            adapter.notifyItemInserted(adapter.bitmaps.size() - 1);
        } finally {
            // Counted down in finally, so the render thread is released whether the page was
            // added, recycled or the UI code threw.
            latch.countDown();
        }
    }
}
