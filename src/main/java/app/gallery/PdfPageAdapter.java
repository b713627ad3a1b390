/*
 * Lays out rendered PDF pages in a list. PdfPageReady appends to the bitmap list and announces
 * each new row.
 */
package app.gallery;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per rendered PDF page, each an image at the list's width.
 */
public final class PdfPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only ever appended to in the code shown; a row's position is its index here.
     */
    public final List<Bitmap> bitmaps = new ArrayList<>();

    @Override
    public final int getItemCount() {
        return bitmaps.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView page = new ImageView(parent.getContext());
        // Full width with a wrapping height and adjustViewBounds, so each page keeps its aspect
        // ratio.
        page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        page.setAdjustViewBounds(true);
        // An 8 px gap under each page (pixels, not dp).
        page.setPadding(0, 0, 0, 8);
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(page) {
        };
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Bitmap bitmap = bitmaps.get(position);
        ((ImageView) holder.itemView).setImageBitmap(bitmap != null && !bitmap.isRecycled() ? bitmap : null);
    }
}
