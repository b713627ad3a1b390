/*
 * Caches one row's thumbnail, title and open button, looked up by id once when the holder is built
 * so binding avoids repeated findViewById calls, and keeps a reference to its MediaAdapter. A
 * layout that lacks any of the three ids leaves that field null.
 */
package app.gallery;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirerel.cleanerforwhatsapp.R;

public final class MediaItemViewHolder extends RecyclerView.ViewHolder {
    public final Button actionButton;
    public final MediaAdapter adapter;
    public final ImageView thumbnail;
    public final TextView titleText;

    public MediaItemViewHolder(MediaAdapter mediaAdapter, View view) {
        super(view);
        this.adapter = mediaAdapter;
        this.thumbnail = (ImageView) view.findViewById(R.id.generic_thumbnail);
        this.titleText = (TextView) view.findViewById(R.id.generic_title);
        this.actionButton = (Button) view.findViewById(R.id.generic_open_button);
    }
}
