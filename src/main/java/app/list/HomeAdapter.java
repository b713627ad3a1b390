/*
 * Binds the home category rows and keeps track of which ones are selected for cleaning. Each row's
 * click, long-press and kebab handlers are new listener objects that hold this adapter and the
 * row. The selection lives on the CategoryInfo rows themselves, while selectionMode is the
 * adapter's switch. setSelectionMode clears the flags when selection is turned off, and
 * refreshSelection pushes the clean button's visibility and the summed size to the activity.
 * showOptions opens a CategorySheet with the row's values as arguments.
 */
package app.list;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirerel.cleanerforwhatsapp.MainActivity;
import com.mirerel.cleanerforwhatsapp.R;
import com.mirerel.cleanerforwhatsapp.shared.AppUtils;
import com.mirerel.cleanerforwhatsapp.shared.StorageHelper;

import java.util.List;

import app.gallery.CategorySheet;
import model.CategoryHeader;
import model.CategoryInfo;

/**
 * The home list: one row per category with its file count and size. A long press starts the
 * selection of categories to clean; the kebab opens the category's options.
 */
public final class HomeAdapter extends RecyclerView.Adapter<HomeViewHolder> {
    public final MainActivity activity;
    public final List<CategoryInfo> items;
    public boolean selectionMode;

    public HomeAdapter(MainActivity activity, List<CategoryInfo> items) {
        this.activity = activity;
        this.items = items;
    }

    /** Headers and rows without files cannot be selected for cleaning. */
    public static boolean isSelectable(CategoryInfo row) {
        // A header never qualifies, and neither does a row with count 0 or with the negative
        // still-calculating count.
        return !(row instanceof CategoryHeader) && row.count > 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public HomeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_category, parent, false);
        return new HomeViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeViewHolder holder, int position) {
        CategoryInfo row = items.get(position);
        holder.title.setText(row.name);
        // A negative count means the row is still being counted; otherwise the count and the size
        // formatted by StorageHelper fill category_files_size.
        holder.subtitle.setText(row.count < 0 ? activity.getString(R.string.calculating)
                : activity.getString(R.string.category_files_size, row.count, StorageHelper.formatSize(row.size, " ")));
        holder.icon.setImageResource(R.drawable.ic_category);
        holder.icon.setColorFilter(AppUtils.getTierColor(activity, row.type));
        // Both selected and activated are set, so the background follows the row's flag whichever
        // state the drawable reacts to.
        holder.container.setSelected(row.selected);
        holder.container.setActivated(row.selected);
        // New listeners are made at each bind, so they always hold the row currently at this
        // position.
        holder.container.setOnClickListener(new HomeClickListener(this, row, 0));
        holder.container.setOnLongClickListener(new HomeLongClickListener(this, row));
        holder.kebabButton.setOnClickListener(new HomeClickListener(this, row, 1));
    }

    /**
     * Counts the flagged rows whether or not selection mode is on.
     */
    public int getSelectedCount() {
        int count = 0;
        for (CategoryInfo row : items) {
            if (row.selected) {
                count++;
            }
        }
        return count;
    }

    public void setSelectionMode(boolean on) {
        selectionMode = on;
        // Leaving selection mode drops every flag, while turning it on keeps any existing ones.
        if (!on) {
            for (CategoryInfo row : items) {
                row.selected = false;
            }
        }
        // The whole list is redrawn because any row's selected look may change.
        notifyDataSetChanged();
        refreshSelection();
    }

    /** Shows the clean button with the size of the selected categories. */
    public void refreshSelection() {
        // For example, two selected rows of 100 and 250 bytes give 350; outside selection mode 0
        // is published instead.
        long bytes = 0;
        for (CategoryInfo row : items) {
            if (row.selected) {
                bytes += row.size;
            }
        }
        activity.cleanButton.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        activity.selectedSize.setValue(selectionMode ? bytes : 0L);
    }

    public void showOptions(CategoryInfo row, String source) {
        CategorySheet sheet = new CategorySheet();
        android.os.Bundle args = new android.os.Bundle();
        args.putInt("category_type", row.type);
        args.putString("category_name", row.name);
        // The count is passed as it is, so a negative still-calculating count also reaches the
        // sheet.
        args.putInt("category_nb_files", row.count);
        args.putLong("category_size_bytes", row.size);
        args.putString("category_source", source);
        sheet.setArguments(args);
        sheet.show(activity.getSupportFragmentManager(), "category_sheet");
    }

    public void reportError(Exception e) {
        // Only logs the error; the row action is not retried.
        Log.e("kml_home", "row action failed", e);
    }
}
