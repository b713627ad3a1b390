/*
 * View holder for one gallery media item that also handles its clicks and long presses, reading
 * and writing selection state on the shared MediaAdapter. A long press marks the item selected and
 * sets selection mode from whether anything is selected. In selection mode a tap toggles the item;
 * outside it a tap opens MediaSliderDialog at the tapped position. After each gesture,
 * GalleryActivity's select-all checkbox text is refreshed with the selected count. Selection mode
 * ends when a tap deselects the last item.
 */
package app.list;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mirerel.cleanerforwhatsapp.GalleryActivity;
import com.mirerel.cleanerforwhatsapp.R;
import com.mirerel.cleanerforwhatsapp.shared.StorageHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import gallery.GalleryHost;
import app.gallery.MediaSliderDialog;
import model.MediaItem2;

public final class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    public final LinearLayout rowBackground;
    public final TextView nameText;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView badgeText;
    public final ImageView thumbnail;
    public final LinearLayout checkIcon;
    public final LinearLayout selectionView;
    public final MediaAdapter adapter;

    /**
     * The base layout and, when present, the thumbnail layout both send clicks here. Views missing
     * from the inflated layout are stored as null, such as the title and subtitle in the grid
     * layout.
     */
    public MediaViewHolder(MediaAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        ConstraintLayout layout = itemView.findViewById(R.id.layout_base);
        layout.setOnClickListener(this);
        layout.setOnLongClickListener(this);
        LinearLayout imageLayout = itemView.findViewById(R.id.layout_thumbnail);
        if (imageLayout != null) {
            imageLayout.setOnClickListener(this);
            imageLayout.setOnLongClickListener(this);
        }
        rowBackground = itemView.findViewById(R.id.row_bg);
        nameText = itemView.findViewById(R.id.text_name);
        titleText = itemView.findViewById(R.id.text_title);
        subtitleText = itemView.findViewById(R.id.text_subtitle);
        thumbnail = itemView.findViewById(R.id.image_thumbnail);
        checkIcon = itemView.findViewById(R.id.image_check);
        selectionView = itemView.findViewById(R.id.selection_box);
        badgeText = itemView.findViewById(R.id.text_badge);
    }

    @Override
    public final void onClick(View v) {
        MediaAdapter mediaAdapter = adapter;
        Context context = mediaAdapter.activity;
        int clickedPos = getAdapterPosition();
        // getAdapterPosition gives -1 while the holder has no current position, and the tap is
        // then ignored.
        if (clickedPos == -1) return;
        if (mediaAdapter.selectionMode) {
            // The indicator is set from the state before the toggle and then the flag is flipped,
            // so the view updates without a rebind; for example, an unselected item gets the blue
            // check, a visible check icon and selected = true.
            if (!((MediaItem2) mediaAdapter.items.get(clickedPos)).selected) {
                selectionView.setBackgroundResource(R.drawable.blue_circle_check);
            } else {
                selectionView.setBackgroundResource(R.drawable.white_circle);
            }
            int visibility = ((MediaItem2) mediaAdapter.items.get(clickedPos)).selected ? View.INVISIBLE : View.VISIBLE;
            checkIcon.setVisibility(visibility);
            ((MediaItem2) mediaAdapter.items.get(clickedPos)).selected = !((MediaItem2) mediaAdapter.items.get(clickedPos)).selected;
        } else {
            try {
                ArrayList fMediaItems = mediaAdapter.items;
                int section = mediaAdapter.section;

                // The slider receives the list through a static field, so it gets the same list
                // instance; only the position and section go into the arguments.
                MediaSliderDialog.sharedItems = fMediaItems;

                MediaSliderDialog newFragment = new MediaSliderDialog();
                Bundle bundle = new Bundle();
                bundle.putInt("start_position", clickedPos);
                bundle.putInt("section", section);
                newFragment.setArguments(bundle);

                GalleryHost listenerActivity = mediaAdapter.sliderListener;
                // The host is held weakly and is left unset when sliderListener is null.
                if (listenerActivity != null) {
                    newFragment.activityRef = new WeakReference<>(listenerActivity);
                }

                newFragment.show(((GalleryActivity) context).getSupportFragmentManager(), "universal_media_slider");
            } catch (Exception exception){
                exception.getMessage();
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(((GalleryActivity) context));
                Bundle param = new Bundle();
                param.putString(FirebaseAnalytics.Param.ITEM_NAME, "Erreur >> " + exception.getMessage());
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, param);
                Toast.makeText(context, R.string.an_error_has_occurred, Toast.LENGTH_LONG).show();
            }
        }

        // When a toggle leaves nothing selected, selection mode is turned off, every row is
        // rebound and the toolbars are restored. Outside selection mode this check does nothing.
        if (mediaAdapter.getSelectedItems().size() == 0 && mediaAdapter.selectionMode) {
            mediaAdapter.selectionMode = false;
            mediaAdapter.notifyDataSetChanged();
            MediaAdapter.updateSelectionUi(mediaAdapter, mediaAdapter.selectionMode);
        }

        // Runs after every tap, including one that opened the slider. With the badge hidden, the
        // label includes the count and the formatted total size; otherwise it shows only the
        // count.
        if (badgeText.getVisibility() == View.INVISIBLE) {
            ((GalleryActivity) context).selectAllCheckBox.setText(
                    String.format(
                            context.getResources().getString(R.string.files_and_size_selected),
                            mediaAdapter.getSelectedItems().size(),
                            StorageHelper.formatSize(MediaAdapter.totalSize(mediaAdapter.getSelectedItems()), " ")
                    )
            );
        } else {
            ((GalleryActivity) context).selectAllCheckBox.setText(
                    String.format(
                            context.getResources().getString(R.string.files_selected),
                            mediaAdapter.getSelectedItems().size()
                    )
            );
        }
    }

    @Override
    public final boolean onLongClick(View v) {
        int clickedPos = getAdapterPosition();
        // The check icon is shown at once, before the full rebind.
        checkIcon.setVisibility(View.VISIBLE);
        MediaAdapter mediaAdapter = adapter;
        Context context = mediaAdapter.activity;

        // An out-of-range position, including -1, marks nothing. selectionMode is then derived
        // from whether anything is selected, so a long press on a stale holder with no selections
        // leaves the mode off.
        if (mediaAdapter.items.size() > 0 && mediaAdapter.items.size() > clickedPos && clickedPos >= 0) {
            ((MediaItem2) mediaAdapter.items.get(clickedPos)).selected = true;
        }
        mediaAdapter.selectionMode = mediaAdapter.getSelectedItems().size() > 0;

        // The full rebind makes every row show its selection box. Returning true consumes the
        // press, so no click follows it.
        mediaAdapter.notifyDataSetChanged();
        MediaAdapter.updateSelectionUi(mediaAdapter, mediaAdapter.selectionMode);

        if (badgeText.getVisibility() == View.INVISIBLE) {
            ((GalleryActivity) context).selectAllCheckBox.setText(
                    String.format(
                            context.getResources().getString(R.string.files_and_size_selected),
                            mediaAdapter.getSelectedItems().size(),
                            StorageHelper.formatSize(MediaAdapter.totalSize(mediaAdapter.getSelectedItems()), " ")
                    )
            );
        } else {
            ((GalleryActivity) context).selectAllCheckBox.setText(
                    String.format(
                            context.getResources().getString(R.string.files_selected),
                            mediaAdapter.getSelectedItems().size()
                    )
            );
        }
        return true;
    }
}
