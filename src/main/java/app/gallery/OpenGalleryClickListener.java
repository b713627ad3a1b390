/*
 * Closes the category sheet and opens GalleryActivity for one category, passing its type and name
 * as the "type" and "name" extras. skipDismissedEvent is set before the sheet is dismissed.
 */
package app.gallery;

import android.content.Intent;
import android.view.View;

import com.mirerel.cleanerforwhatsapp.GalleryActivity;

public final class OpenGalleryClickListener implements View.OnClickListener {
    public final CategorySheet dialog;
    public final String name;
    public final int type;

    public OpenGalleryClickListener(CategorySheet dialog, int type, String name) {
        this.dialog = dialog;
        this.type = type;
        this.name = name;
    }

    @Override
    public final void onClick(View v) {
        CategorySheet dialog = this.dialog;
        dialog.skipDismissedEvent = true;
        dialog.dismiss();

        // The context comes from the sheet after dismiss, and the activity is started through the
        // fragment.
        Intent intent = new Intent(dialog.requireContext(), GalleryActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("name", name);
        dialog.startActivity(intent);
    }
}
