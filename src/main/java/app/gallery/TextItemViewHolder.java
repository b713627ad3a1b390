/*
 * Holds the text view of a text item and the adapter whose fragment TextFileLoadTask uses to open
 * content URIs.
 */
package app.gallery;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirerel.cleanerforwhatsapp.R;

public final class TextItemViewHolder extends RecyclerView.ViewHolder {
    public final MediaAdapter adapter;
    public final TextView textView;

    public TextItemViewHolder(MediaAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // The item layout has to contain R.id.txt_content, or textView is null.
        View textViewRef = itemView.findViewById(R.id.txt_content);
        this.textView = (TextView) textViewRef;
    }
}
