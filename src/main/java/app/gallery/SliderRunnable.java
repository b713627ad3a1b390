/*
 * Renders a PDF into a holder's page list once the list can be measured. run first checks that the
 * holder still shows the same path and has no render task. It then installs a vertical list layout
 * if none is set, shows the progress bar, and starts a PdfRenderTask at the list's width.
 */
package app.gallery;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Posted to the PDF page list when a PDF page is bound: renders the document at the list's width.
 */
public final class SliderRunnable implements Runnable {
    public final int kind;
    public final PdfViewHolder holder;
    public final String path;

    public SliderRunnable(int kind, PdfViewHolder holder, String path) {
        this.kind = kind;
        this.holder = holder;
        this.path = path;
    }

    @Override
    public final void run() {
        PdfViewHolder h = this.holder;
        // The holder was rebound or released before this ran.
        if (path == null || !path.equals(h.path) || h.task != null) return;
        if (h.pageList.getLayoutManager() == null) {
            h.pageList.setLayoutManager(new LinearLayoutManager(h.pageList.getContext()));
        }
        if (h.progressBar != null) h.progressBar.setVisibility(android.view.View.VISIBLE);
        // Before layout the list reports a width of 0, so the screen width is used instead; for
        // example, an unmeasured list on a 1080-pixel-wide screen renders at 1080.
        int width = h.pageList.getWidth();
        if (width <= 0) width = h.pageList.getResources().getDisplayMetrics().widthPixels;
        // Storing the task on the holder before execute means a second posted run for the same
        // path returns at the guard above.
        h.task = new PdfRenderTask(h, width, path);
        h.task.execute(path);
    }
}
