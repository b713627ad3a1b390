package app.gallery;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row for a text file. It keeps the adapter so the load task can reach its fragment.
 */
public final class TextItemViewHolder extends RecyclerView.ViewHolder {
    public final MediaAdapter adapter;
    public final TextView textView;

    public TextItemViewHolder(MediaAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        View textViewRef = itemView.findViewById(2131362952);
        this.textView = (TextView) textViewRef;
    }
}
