package app.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class PdfRenderTask extends AsyncTask<String, Integer, Void> {
    public final PdfViewHolder holder;
    public final String path;
    public final int targetWidth;

    public PdfRenderTask(PdfViewHolder holder, int targetWidth, String path) {
        this.holder = holder;
        this.targetWidth = targetWidth;
        this.path = path;
    }

    @Override
    public final Void doInBackground(String... params) {
        // An early return here, or when the weakly held fragment is gone or detached, skips
        // opening the document at all.
        if (isCancelled()) return null;
        ParcelFileDescriptor pfd = null;
        PdfRenderer renderer = null;
        Fragment fragment = (Fragment) holder.fragmentRef.get();
        Context context = fragment != null ? fragment.getContext() : null;
        if (context == null) return null;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        try {
            // params[0] names the source; path is only passed along to PdfPageReady.
            if (params[0].startsWith("content://")) {
                pfd = context.getContentResolver().openFileDescriptor(Uri.parse(params[0]), "r");
            } else {
                File file = new File(params[0]);
                // Missing or unreadable files end the task quietly instead of throwing.
                if (!file.exists() || !file.canRead()) return null;
                pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            }
            if (pfd == null) return null;
            renderer = new PdfRenderer(pfd);
            int pageCount = renderer.getPageCount();
            for (int i = 0; i < pageCount; i++) {
                // Checked before each page, so cancel(true) from PdfViewHolder.release stops the
                // work between pages.
                if (isCancelled()) break;
                PdfRenderer.Page page = renderer.openPage(i);
                Bitmap bitmap = renderPage(page, targetWidth);
                page.close();
                // A page that renderPage could not size is skipped, and later pages still render.
                if (bitmap == null) continue;
                // wait until the main thread has taken the page, unless the task is cancelled
                CountDownLatch latch = new CountDownLatch(1);
                String finalPath = this.path;
                int finalPageCount = pageCount;
                mainHandler.post(new PdfPageReady(this, finalPath, bitmap, finalPageCount, latch));
                // Polling every 50 ms instead of one blocking await lets a cancelled task stop
                // waiting within about 50 ms; the outer loop then breaks on its own cancel check.
                while (!latch.await(50, TimeUnit.MILLISECONDS)) {
                    if (isCancelled()) break;
                }
            }
            return null;
        } catch (Exception ex) {
            Log.e("universal_media_slider", "PDF render error: " + ex.getMessage());
            return null;
        } finally {
            // The renderer is closed before the descriptor it reads from, and close errors are
            // swallowed so one failure does not skip the other close.
            if (renderer != null) {
                try { renderer.close(); } catch (Exception e) {}
            }
            if (pfd != null) {
                try { pfd.close(); } catch (Exception e) {}
            }
        }
    }

    @Override
    public final void onPostExecute(Void result) {
        // Clearing holder.task means release has no finished task left to cancel.
        holder.task = null;
        if (holder.progressBar != null) {
            holder.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Example: targetWidth 1080 on a 612 by 792 page gives a scale of about 1.765 and a 1080 by
     * 1397 bitmap. The bitmap is filled white first, so areas the renderer leaves unpainted stay
     * white.
     */
    public static Bitmap renderPage(PdfRenderer.Page page, int targetWidth) {
        int pageWidth = page.getWidth();
        // Zero or negative page sizes yield null instead of a bitmap.
        if (pageWidth <= 0) return null;
        float scale = (float) targetWidth / pageWidth;
        int bitmapHeight = (int) ((float) page.getHeight() * scale);
        if (bitmapHeight <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(targetWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        // A bitmap reporting no size is recycled and rendered once more; a second failure recycles
        // that one too and returns null.
        if (bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            bitmap.recycle();
            bitmap = Bitmap.createBitmap(targetWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            if (bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
                bitmap.recycle();
                return null;
            }
        }
        return bitmap;
    }
}
