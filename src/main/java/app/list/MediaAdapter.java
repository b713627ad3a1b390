/*
 * RecyclerView adapter that binds each MediaItem2 into a MediaViewHolder, using a grid layout or,
 * in view mode 5, a row layout. Selection state is split between each item's selected flag and the
 * adapter's selectionMode flag. MediaViewHolder flips both on taps and calls updateSelectionUi to
 * swap GalleryActivity's toolbars. Binding clears leftover selections when selection mode is off.
 * It chooses the thumbnail: an audio or voice icon, a document icon, or the file or content URI
 * loaded through Glide. It shows either the size or a date depending on searchQuery. The activity
 * must be a GalleryActivity, because the selection UI code casts it.
 */
package app.list;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mirerel.cleanerforwhatsapp.GalleryActivity;
import com.mirerel.cleanerforwhatsapp.R;
import com.mirerel.cleanerforwhatsapp.shared.StorageHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import gallery.GalleryHost;
import model.MediaItem2;

public final class MediaAdapter extends RecyclerView.Adapter {

    /**
     * Used as the context for Glide and resources, and cast to GalleryActivity for toolbar access.
     */
    public FragmentActivity activity;
    /**
     * Holds MediaItem2 elements; getItemCount treats null as empty.
     */
    public ArrayList items;
    /**
     * Passed through MediaViewHolder to MediaSliderDialog as its "section" argument.
     */
    public int section;
    /**
     * 5 selects the row layout and document icons; 10 loads grid thumbnails as bitmaps; other
     * values load drawables.
     */
    public int viewMode;
    public boolean selectionMode;
    /**
     * setSearchQuery turns null or empty into "1"; "3" and "4" make the name text show a date
     * instead of a size.
     */
    public String searchQuery;
    /**
     * Handed to MediaSliderDialog as a weak reference when an item is opened.
     */
    public GalleryHost sliderListener;

    /**
     * Entering selection mode hides the main toolbar, makes the untitled selection toolbar the
     * action bar and unchecks select-all. Leaving restores the main toolbar. getSupportActionBar
     * is called only after setSupportActionBar, so the up arrow goes on the restored toolbar.
     */
    public static void updateSelectionUi(MediaAdapter mediaAdapter, boolean selectionMode) {
        FragmentActivity activity = mediaAdapter.activity;
        if (selectionMode) {
            ((GalleryActivity) activity).toolbar.setVisibility(View.GONE);
            ((GalleryActivity) activity).selectionToolbar.setVisibility(View.VISIBLE);
            ((GalleryActivity) activity).selectionToolbar.setTitle("");
            ((GalleryActivity) activity).setSupportActionBar(((GalleryActivity) activity).selectionToolbar);
            ((GalleryActivity) activity).selectAllCheckBox.setChecked(false);
        } else {
            ((GalleryActivity) activity).toolbar.setVisibility(View.VISIBLE);
            ((GalleryActivity) activity).selectionToolbar.setVisibility(View.GONE);
            ((GalleryActivity) activity).setSupportActionBar(((GalleryActivity) activity).toolbar);
            ((GalleryActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Adds up the size of every MediaItem2 in the list, giving 0 for an empty list; for example,
     * sizes 1500 and 2500 give 4000.
     */
    public static long totalSize(ArrayList mediaItems) {
        long totalSize = 0;
        for (int i = 0; i < mediaItems.size(); i++)
            totalSize += ((MediaItem2) mediaItems.get(i)).size;
        return totalSize;
    }

    /**
     * Builds a new list of selected items in adapter order; each call is a full scan, and callers
     * often make several calls in a row.
     */
    public final ArrayList getSelectedItems() {
        ArrayList selectedItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (((MediaItem2) items.get(i)).selected) {
                selectedItems.add((MediaItem2) items.get(i));
            }
        }
        return selectedItems;
    }

    /**
     * Returns whether the query changed. Null and "" both map to "1", so with the current query
     * "1", setSearchQuery(null) returns false and skips the full rebind, while setSearchQuery("3")
     * returns true and rebinds every row to show dates.
     */
    public final boolean setSearchQuery(String newQuery) {
        if (newQuery == null || newQuery.isEmpty()) {
            newQuery = "1";
        }
        if (newQuery.equals(searchQuery)) {
            return false;
        }
        searchQuery = newQuery;
        notifyDataSetChanged();
        return true;
    }

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // view mode 5 uses the row layout
        return viewMode == 5 ? 1 : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaViewHolder mediaViewHolder = (MediaViewHolder) holder;

        MediaItem2 item;
        int viewMode = this.viewMode;
        FragmentActivity activity = this.activity;
        ArrayList sourceList = this.items;

        // For a null list or an out-of-range position the holder is left untouched and keeps
        // whatever it last showed.
        if (sourceList != null && position >= 0 && position < sourceList.size()) {
            item = (MediaItem2) items.get(position);

            // When selection mode is off, every item still flagged selected is cleared during
            // binding, so leftover selections vanish on the next bind of any row.
            if (!selectionMode && getSelectedItems().size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    if (((MediaItem2) items.get(i)).selected) {
                        ((MediaItem2) items.get(i)).selected = false;
                    }
                }
            }

            // The count includes the item itself: a hash other than "0" with 2 duplicates shows
            // "3". hash must not be null.
            if (!item.hash.equals("0")) {
                mediaViewHolder.badgeText.setVisibility(View.VISIBLE);
                mediaViewHolder.badgeText.setText(String.valueOf(item.duplicates.size() + 1));
            } else {
                mediaViewHolder.badgeText.setVisibility(View.INVISIBLE);
            }

            TextView textName = mediaViewHolder.nameText;
            View selectionBox = mediaViewHolder.selectionView;
            TextView textSubtitle = mediaViewHolder.subtitleText;
            View rowBg = mediaViewHolder.rowBackground;
            ImageView thumbnail = mediaViewHolder.thumbnail;

            // Reset on each bind because row mode can hide this view on a recycled holder.
            textName.setVisibility(View.VISIBLE);

            // These are case-sensitive substring checks on the path. They run before the view-mode
            // check, so audio and voice items keep their icon in row mode, where they still get
            // the row's colour, title and subtitle.
            boolean soundIcon = item.path.contains("Audio") || item.path.contains("Voice");
            // Both sound branches set CENTER_INSIDE and a flat background, then load a fixed icon
            // using the application context.
            if (item.path.contains("Audio")) {
                thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                thumbnail.setBackgroundColor(activity.getResources().getColor(R.color.grey_pickled_blue_wood));
                com.bumptech.glide.Glide.with(activity.getApplicationContext())
                        .load(R.drawable.ic_music)
                        .into(thumbnail);
            } else if (item.path.contains("Voice")) {
                thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                thumbnail.setBackgroundColor(activity.getResources().getColor(R.color.grey_pickled_blue_wood));
                com.bumptech.glide.Glide.with(activity.getApplicationContext())
                        .load(R.drawable.mic)
                        .into(thumbnail);
            }
            if (viewMode == 5) {
                // Row backgrounds alternate by position: even positions (0, 2, …) get lite_seago
                // and odd positions get lightBlue.
                if (position % 2 == 0) {
                    rowBg.setBackgroundColor(activity.getResources().getColor(R.color.lite_seago));
                } else {
                    rowBg.setBackgroundColor(activity.getResources().getColor(R.color.lightBlue));
                }

                TextView textTitle = mediaViewHolder.titleText;
                // If the row layout provides a title and subtitle, the subtitle shows the size and
                // full timestamp and the name text is hidden. Otherwise the name text shows the
                // size. The name text is set again further down either way, even while hidden.
                if (textTitle != null && textSubtitle != null) {
                    textTitle.setText(item.name);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.getDefault());
                    String date = dateFormat.format(new Date(item.lastModified));
                    textSubtitle.setText(StorageHelper.formatSize(item.size, " ") + " - " + date);
                    textName.setVisibility(View.GONE);
                } else {
                    textName.setVisibility(View.VISIBLE);
                    textName.setText(StorageHelper.formatSize(item.size, " "));
                }

                String ext = "";
                String filename = item.name;
                // The extension runs from the last dot. A dot at index 0, as in ".pdf", gives no
                // extension. "Report.v2.PDF" gives ".PDF", which misses the lower-case cases and
                // falls back to ic_file.
                if (filename.lastIndexOf(".") > 0) {
                    ext = filename.substring(filename.lastIndexOf("."));
                }

                int drawableRes;
                switch (ext) {
                    case ".doc": drawableRes = R.drawable.ic_doc; break;
                    case ".docx": drawableRes = R.drawable.ic_docx; break;
                    case ".pdf": drawableRes = R.drawable.ic_pdf; break;
                    case ".xlsx": drawableRes = R.drawable.ic_xlsx; break;
                    case ".xls": drawableRes = R.drawable.ic_xls; break;
                    case ".pptx": drawableRes = R.drawable.ic_pptx; break;
                    case ".ppt": drawableRes = R.drawable.ic_ppt; break;
                    case ".txt": drawableRes = R.drawable.text; break;
                    default: drawableRes = R.drawable.ic_file; break;
                }

                // Audio and voice items keep the icon already loaded above.
                if (!soundIcon) {
                    thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    com.bumptech.glide.Glide.with(activity).load(drawableRes).into(thumbnail);
                }

            } else if (!soundIcon) {
                thumbnail.setBackgroundColor(-657931);

                String path = item.path;
                Object imageSource;

                if (path.startsWith("content://")) {
                    imageSource = Uri.parse(path);
                } else {
                    imageSource = new File(path);
                }

                // Mode 10 decodes a bitmap with a centre crop. Other grid modes load a Drawable,
                // with the centre crop applied only on API level R and above; older versions use
                // Glide's defaults.
                if (viewMode == 10) {
                    com.bumptech.glide.RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(activity)
                            .asBitmap()
                            .load(imageSource)
                            .dontAnimate();
                    ((com.bumptech.glide.RequestBuilder) requestBuilder.transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop())).into(thumbnail);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        com.bumptech.glide.RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(activity)
                                .as(Drawable.class)
                                .load(imageSource)
                                .dontAnimate();
                        ((com.bumptech.glide.RequestBuilder) requestBuilder.transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop())).into(thumbnail);
                    } else {
                        com.bumptech.glide.Glide.with(activity)
                                .as(Drawable.class)
                                .load(imageSource)
                                .into(thumbnail);
                    }
                }
            }

            // Queries "3" and "4" show a day-month-year date, and every other query shows the
            // formatted size. This overwrites whatever the row-mode branch put in the name text.
            if ("3".equals(searchQuery) || "4".equals(searchQuery)) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                String date = dateFormat.format(new Date(item.lastModified));
                textName.setText(date);
            } else {
                textName.setText(StorageHelper.formatSize(item.size, " "));
            }

            // The check icon follows item.selected. The selection box is visible only in selection
            // mode, and its drawable shows a checked or an empty circle.
            mediaViewHolder.checkIcon.setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);
            selectionBox.setVisibility(selectionMode ? View.VISIBLE : View.INVISIBLE);
            selectionBox.setBackgroundResource(!item.selected ? R.drawable.white_circle : R.drawable.blue_circle_check);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // viewType 1 comes from getItemViewType in row mode. Both layouts share MediaViewHolder,
        // whose title and subtitle may be null in the grid layout, which is why binding checks
        // them.
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_row, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_grid, parent, false);
        }
        return new MediaViewHolder(this, view);
    }
}
