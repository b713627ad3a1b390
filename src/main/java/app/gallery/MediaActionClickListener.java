/*
 * Handles the two action buttons of a category sheet: action 0 offers to move the category's
 * items, and any other action offers to clean them. Both paths set skipDismissedEvent and close
 * the sheet. They then reach MainActivity through the sheet's listener, ignore empty categories
 * and show a toast if another operation is running. Otherwise they open a confirmation dialog
 * whose callback is a PersistedConfig built with 1 for move and 0 for clean.
 */
package app.gallery;

import android.view.View;
import android.widget.Toast;

import com.mirerel.cleanerforwhatsapp.MainActivity;
import com.mirerel.cleanerforwhatsapp.PersistedConfig;
import com.mirerel.cleanerforwhatsapp.R;
import com.mirerel.cleanerforwhatsapp.shared.DialogHelper;
import com.mirerel.cleanerforwhatsapp.shared.StorageHelper;

import model.CategoryInfo;

public final class MediaActionClickListener implements View.OnClickListener {
    public final CategoryInfo clickedItem;
    public final CategorySheet categorySheet;
    /**
     * 0 selects the move path; every other value selects the clean path.
     */
    public final int action;

    public MediaActionClickListener(CategorySheet categorySheet, CategoryInfo item, int action) {
        this.action = action;
        this.categorySheet = categorySheet;
        this.clickedItem = item;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                CategorySheet sheet = this.categorySheet;
                // Set ahead of dismiss() so the flag is already true while the sheet is being
                // dismissed.
                sheet.skipDismissedEvent = true;
                sheet.dismiss();
                CategoryListener categoryListener = sheet.listener;
                if (categoryListener != null) {
                    MainActivity mainActivity = (MainActivity) categoryListener;
                    CategoryInfo item = this.clickedItem;
                    // Categories with no items, and type 9, are not offered a move; the clean path
                    // below does accept type 9.
                    if (item.count <= 0 || item.type == 9) {
                        return;
                    }

                    if (mainActivity.isOperationRunning()) {
                        Toast.makeText(mainActivity, R.string.operation_running, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The 1 passed here is what separates this callback from the one the clean
                    // path builds with 0.
                    PersistedConfig callback = new PersistedConfig(mainActivity, item, 1);
                    // Repeats the count and type checks and skips the dialog while the activity is
                    // finishing.
                    if (!mainActivity.isFinishing() && item.count > 0 && item.type != 9) {

                        // The message arguments are the category name, its item count and the size
                        // text from StorageHelper.formatSize with a space separator; the callback
                        // is wrapped before being handed to the dialog.
                        DialogHelper.showDialog(mainActivity,
                                R.string.move_category_title,
                                mainActivity.getString(
                                        R.string.move_category_message,
                                        new Object[]{item.name, item.count, StorageHelper.formatSize(item.size, " ")}
                                ),
                                R.string.move_category_button,
                                R.drawable.ic_dialog_trash,
                                false, false,
                                new androidx.media3.common.o_2(callback, 25)
                        );
                    }
                    return;
                }
                break;
            default:
                CategorySheet sheet2 = this.categorySheet;
                sheet2.skipDismissedEvent = true;
                sheet2.dismiss();
                CategoryListener categoryListener2 = sheet2.listener;
                if (categoryListener2 != null) {
                    MainActivity mainActivity2 = (MainActivity) categoryListener2;
                    CategoryInfo item2 = this.clickedItem;
                    // Any non-empty category can be cleaned, including type 9.
                    if (item2.count <= 0) {
                        return;
                    }

                    if (mainActivity2.isOperationRunning()) {
                        Toast.makeText(mainActivity2, R.string.operation_running, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    PersistedConfig callback2 = new PersistedConfig(mainActivity2, item2, 0);
                    if (!mainActivity2.isFinishing() && item2.count > 0) {
                        // Type 9 gets the database wording and every other type gets the category
                        // wording, both filled with the same three arguments.
                        int msgRes = item2.type == 9
                                ? R.string.clean_database_message
                                : R.string.clean_category_message;

                        DialogHelper.showConfirmDialog(mainActivity2,
                                mainActivity2.getString(
                                        msgRes,
                                        new Object[]{item2.name, item2.count, StorageHelper.formatSize(item2.size, " ")}
                                ),
                                callback2
                        );
                    }
                    return;
                }
                break;
        }
    }
}
