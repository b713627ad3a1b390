/*
 * Adapter for the slider pages of MediaSliderDialog. It reads the dialog's items list directly on
 * each call, so the dialog owns the data. getItemViewType classifies each item's path into a view
 * type, and onCreateViewHolder builds a holder for that type from a matching layout.
 * onBindViewHolder loads the item's content by holder class, then lets the dialog fill in the
 * common info. PDF holders are released both before a rebind and when recycled.
 */
package app.gallery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.ActionClickListener;

import com.github.chrisbanes.photoview.PhotoView;
import com.mirerel.cleanerforwhatsapp.R;

import java.util.ArrayList;
import java.util.Locale;

import model.MediaItem2;

public final class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final MediaSliderDialog fragment;

    public MediaAdapter(MediaSliderDialog mediaSliderDialog) {
        this.fragment = mediaSliderDialog;
    }

    @Override
    public final int getItemCount() {
        // A null list counts as empty.
        ArrayList arrayList = this.fragment.items;
        if (arrayList != null) {
            return arrayList.size();
        }
        return 0;
    }

    @Override
    public final int getItemViewType(int i) {
        MediaSliderDialog mediaSliderDialog = this.fragment;
        ArrayList arrayList = mediaSliderDialog.items;
        // Type 6 covers both a missing list and an index past its end; it also catches any ordinal
        // above 5.
        if (arrayList == null || i >= arrayList.size()) {
            return 6;
        }
        // Ordinals 0 to 5 pass through unchanged as view types. They must stay aligned with the
        // branches in onCreateViewHolder: 0 video, 1 audio, 2 image, 3 photo, 4 pdf, 5 text.
        int ordinal = com.bumptech.glide.h_2.b(MediaSliderDialog.classifyFile(((MediaItem2) mediaSliderDialog.items.get(i)).path));
        if (ordinal == 0) {
            return 0;
        }
        if (ordinal == 1) {
            return 1;
        }
        if (ordinal == 2) {
            return 2;
        }
        if (ordinal == 3) {
            return 3;
        }
        if (ordinal == 4) {
            return 4;
        }
        if (ordinal != 5) {
            return 6;
        }
        return 5;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        View view = viewHolder.itemView;
        MediaSliderDialog mediaSliderDialog = this.fragment;
        // Padding is applied on every bind as well as at creation, so a reused holder picks up the
        // dialog's current padding.
        mediaSliderDialog.applyTopPadding(view);
        ArrayList arrayList = mediaSliderDialog.items;
        if (arrayList != null && i < arrayList.size()) {
            MediaItem2 mediaItem2 = (MediaItem2) mediaSliderDialog.items.get(i);
            // Holders are told apart by class rather than by view type. Video and audio holders
            // match no branch here and get only the padding and the common info.
            if (viewHolder instanceof ImageViewHolder) {
                MediaSliderDialog.loadThumbnail(mediaSliderDialog, ((ImageViewHolder) viewHolder).imageView, mediaItem2.path);
            } else if (viewHolder instanceof PhotoViewHolder) {
                MediaSliderDialog.loadThumbnail(mediaSliderDialog, ((PhotoViewHolder) viewHolder).photoView, mediaItem2.path);
            } else if (viewHolder instanceof PdfViewHolder) {
                PdfViewHolder pdfViewHolder = (PdfViewHolder) viewHolder;
                String path = mediaItem2.path;
                // The previous document is released before the new path is set. Page loading is
                // posted to the page list, so it runs after this bind returns.
                pdfViewHolder.release();
                pdfViewHolder.path = path;
                pdfViewHolder.pageList.post(new SliderRunnable(1, pdfViewHolder, path));
            } else if (viewHolder instanceof TextItemViewHolder) {
                // The text is read by a new AsyncTask each time the holder is bound.
                new TextFileLoadTask((TextItemViewHolder) viewHolder).execute(new String[]{mediaItem2.path});
            } else if (viewHolder instanceof MediaItemViewHolder) {
                MediaItemViewHolder mediaItemViewHolder = (MediaItemViewHolder) viewHolder;
                // The label is the extension from the last dot, upper-cased. For example,
                // "notes.backup.zip" gives ".ZIP", and a name with no dot gives an empty label.
                String lowerCase = mediaItem2.name.toLowerCase(Locale.ROOT);
                if (lowerCase.contains(".")) {
                    lowerCase = lowerCase.substring(lowerCase.lastIndexOf('.'));
                } else {
                    lowerCase = "";
                }
                mediaItemViewHolder.titleText.setText(lowerCase.toUpperCase(Locale.ROOT));
                mediaItemViewHolder.thumbnail.setImageResource(R.drawable.icon_file);
                mediaItemViewHolder.actionButton.setOnClickListener(new ActionClickListener(6, mediaItemViewHolder, mediaItem2));
            }
            // Runs for every in-range item, whatever its type.
            mediaSliderDialog.bindItemInfo(viewHolder.itemView, mediaItem2);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        // Types 0 and 1 look up the same view ids but inflate different layouts.
        if (i == 0) {
            view = from.inflate(R.layout.item_slider_video, viewGroup, false);
            VideoViewHolder videoViewHolder = new VideoViewHolder(view);
            videoViewHolder.playerView = (PlayerView) view.findViewById(R.id.universal_media_player);
            videoViewHolder.rootView = view.findViewById(R.id.universal_media_root);
            videoViewHolder.playPauseButton = (ImageButton) view.findViewById(R.id.exo_prev);
            videoViewHolder.replayButton = (ImageButton) view.findViewById(R.id.exo_next);
            videoViewHolder.menuButton = (ImageButton) view.findViewById(R.id.universal_menu_button);
            videoViewHolder.seekBar = (SeekBar) view.findViewById(R.id.exo_progress);
            videoViewHolder.positionText = (TextView) view.findViewById(R.id.exo_position);
            videoViewHolder.durationText = (TextView) view.findViewById(R.id.exo_duration);
            videoViewHolder.controlsRow = view.findViewById(R.id.slider_controls);
            videoViewHolder.muteButton = (ImageButton) view.findViewById(R.id.slider_mute);
            viewHolder = videoViewHolder;
        } else if (i == 1) {
            view = from.inflate(R.layout.item_slider_exo_video, viewGroup, false);
            AudioViewHolder audioViewHolder = new AudioViewHolder(view);
            audioViewHolder.playerView = (PlayerView) view.findViewById(R.id.universal_media_player);
            audioViewHolder.rootView = view.findViewById(R.id.universal_media_root);
            audioViewHolder.playPauseButton = (ImageButton) view.findViewById(R.id.exo_prev);
            audioViewHolder.replayButton = (ImageButton) view.findViewById(R.id.exo_next);
            audioViewHolder.menuButton = (ImageButton) view.findViewById(R.id.universal_menu_button);
            audioViewHolder.seekBar = (SeekBar) view.findViewById(R.id.exo_progress);
            audioViewHolder.positionText = (TextView) view.findViewById(R.id.exo_position);
            audioViewHolder.durationText = (TextView) view.findViewById(R.id.exo_duration);
            audioViewHolder.controlsRow = view.findViewById(R.id.slider_controls);
            audioViewHolder.muteButton = (ImageButton) view.findViewById(R.id.slider_mute);
            viewHolder = audioViewHolder;
        } else if (i == 2) {
            view = from.inflate(R.layout.item_slider_image_generic, viewGroup, false);
            ImageViewHolder imageViewHolder = new ImageViewHolder(view);
            imageViewHolder.imageView = (ImageView) view.findViewById(R.id.imageView);
            viewHolder = imageViewHolder;
        } else if (i == 3) {
            // Type 3 reuses the generic image layout and reads the same imageView id as a
            // PhotoView, so that view must be a PhotoView in the layout.
            view = from.inflate(R.layout.item_slider_image_generic, viewGroup, false);
            PhotoViewHolder photoViewHolder = new PhotoViewHolder(view);
            photoViewHolder.photoView = (PhotoView) view.findViewById(R.id.imageView);
            viewHolder = photoViewHolder;
        } else if (i == 4) {
            view = from.inflate(R.layout.item_slider_pdf, viewGroup, false);
            viewHolder = new PdfViewHolder(this, view);
        } else if (i != 5) {
            view = from.inflate(R.layout.item_slider_media_generic, viewGroup, false);
            viewHolder = new MediaItemViewHolder(this, view);
        } else {
            view = from.inflate(R.layout.item_slider_txt, viewGroup, false);
            viewHolder = new TextItemViewHolder(this, view);
        }
        this.fragment.applyTopPadding(viewHolder.itemView);
        return viewHolder;
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        // Clearing the path and releasing here keeps a recycled PDF page from holding its document
        // while off screen.
        if (viewHolder instanceof PdfViewHolder) {
            PdfViewHolder pdfViewHolder = (PdfViewHolder) viewHolder;
            pdfViewHolder.path = null;
            pdfViewHolder.release();
            pdfViewHolder.path = null;
        }
    }
}
