package app.gallery;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class TextFileLoadTask extends AsyncTask<String, Integer, String> {
    public final TextItemViewHolder holder;

    public TextFileLoadTask(TextItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final String doInBackground(String... params) {
        InputStream is = null;
        StringBuilder text = new StringBuilder();
        try {
            if (params[0].startsWith("content://")) {
                // requireContext throws when the fragment is detached; the exception is caught
                // below and empty text is shown.
                Fragment fragment = this.holder.adapter.fragment;
                is = fragment.requireContext().getContentResolver().openInputStream(Uri.parse(params[0]));
            } else {
                File file = new File(params[0]);
                is = new FileInputStream(file);
            }
            if (is != null) {
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                String line;
                while ((line = br.readLine()) != null) {
                    // readLine strips line endings, so CRLF files come back with plain newlines
                    // and a newline follows the last line too.
                    text.append(line).append('\n');
                }
            }
        } catch (Exception ex) {
            Log.e("universal_media_slider", "Text read error: " + ex.getMessage());
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException ignored) {
            }
        }
        return text.toString();
    }

    @Override
    public final void onPostExecute(String result) {
        this.holder.textView.setText(result);
    }
}
