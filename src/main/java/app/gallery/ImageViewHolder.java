/*
 * RecyclerView holder for one image page; the constructor leaves imageView null, so it must be
 * assigned before use.
 */
package app.gallery;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class ImageViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;

    public ImageViewHolder(View view) {
        super(view);
    }
}
