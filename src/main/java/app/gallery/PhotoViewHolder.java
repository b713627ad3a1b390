/*
 * RecyclerView holder for one zoomable photo page; the constructor leaves photoView null until it
 * is assigned.
 */
package app.gallery;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;

public final class PhotoViewHolder extends RecyclerView.ViewHolder {
    public PhotoView photoView;

    public PhotoViewHolder(View view) {
        super(view);
    }
}
