package callbacks;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.mirerel.cleanerforwhatsapp.R;

import java.io.File;
import java.util.Locale;

import app.gallery.MediaItemViewHolder;
import model.MediaItem2;

/**
 * Kind 6: the "open with" button of a slider page for a file the slider cannot show. The file goes
 * to another app by its document URI, or, for a file path, by a FileProvider URI.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final MediaItemViewHolder holder;
    public final MediaItem2 item;

    public ActionClickListener(int kind, MediaItemViewHolder holder, MediaItem2 item) {
        this.kind = kind;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        Context context = holder.adapter.fragment.getContext();
        // A detached fragment or an item without a path ends the click with no feedback.
        if (context == null || item.path == null) return;
        // Takes the text after the last dot, lower-cased: Photo.JPG gives jpg, a.tar.gz gives gz,
        // and a name without a dot gives an empty extension.
        String ext = item.name != null && item.name.contains(".")
                ? item.name.substring(item.name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        try {
            Uri uri = item.path.startsWith("content://") ? Uri.parse(item.path)
                    : FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(item.path));
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, mime != null ? mime : "*/*")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.slider_open_with)));
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            Toast.makeText(context, R.string.slider_no_app, Toast.LENGTH_SHORT).show();
        }
    }
}
