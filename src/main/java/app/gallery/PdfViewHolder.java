/*
 * Holds the views of one PDF item: a page list, a page counter and a progress bar, together with
 * the render task, page adapter and scroll listener attached to them. The views are looked up by
 * resource id from the item view. release cancels the task, recycles the page bitmaps and detaches
 * the adapter and the listener.
 */
package app.gallery;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public final class PdfViewHolder extends RecyclerView.ViewHolder {
    public PageScrollListener scrollListener;
    public PdfPageAdapter pageAdapter;
    public final RecyclerView pageList;
    /**
     * Weak, so a running PdfRenderTask that reads it does not keep the adapter's fragment alive.
     */
    public final WeakReference fragmentRef;
    public PdfRenderTask task;
    public final TextView pageCounter;
    public String path;
    public final ProgressBar progressBar;

    public PdfViewHolder(MediaAdapter adapter, View aView) {
        super(aView);

        this.fragmentRef = new WeakReference(adapter.fragment);
        this.pageList = (RecyclerView)aView.findViewById(0x7F0A0365);
        this.pageCounter = (TextView)aView.findViewById(0x7F0A0487);
        this.progressBar = (ProgressBar)aView.findViewById(0x7F0A0364);
    }

    public final void release() {
        if(this.task != null) {
            // Cancelling first stops the render loop at its next isCancelled check; the bitmaps
            // already in the adapter are then recycled and the list is cleared.
            this.task.cancel(true);
            this.task = null;
        }

        PdfPageAdapter adapter = this.pageAdapter;
        if(adapter != null) {
            for(Object item: adapter.bitmaps) {
                Bitmap bitmap = (Bitmap)item;
                if(bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

            adapter.bitmaps.clear();
        }

        if(this.scrollListener != null) {
            this.pageList.removeOnScrollListener(this.scrollListener);
            this.scrollListener = null;
        }

        // With the adapter and listener gone and the counter hidden, the holder shows no pages
        // until a new adapter and task are set.
        this.pageList.setAdapter(null);
        this.pageAdapter = null;
        this.pageCounter.setVisibility(View.GONE);
        ProgressBar bar = this.progressBar;
        if(bar != null) {
            bar.setVisibility(View.GONE);
        }
    }
}
