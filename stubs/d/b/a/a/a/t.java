/*
 * Stand-in for the folder chooser dialog of the file-chooser library
 * (com.obsez.android.lib.filechooser ChooserDialog, not served by any registry), under the
 * shrunk name the older settings screen PreferencesActivity uses. It lists the sub-folders of
 * the current folder in a plain dialog; "Choose" hands the current folder to the listener.
 */
package d.b.a.a.a;

import android.app.Activity;
import android.app.AlertDialog;

import com.mirerel.cleanerforwhatsapp.FolderChosenListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class t {
    private final Activity activity;
    private File current;
    private int titleRes, okRes, cancelRes;
    private FolderChosenListener listener;

    public t(Activity activity) {
        this.activity = activity;
    }

    /** Folders only, and whether a folder may be chosen. */
    public t j0(boolean dirOnly, boolean allowSelectDir) {
        return this;
    }

    /** Start folder. */
    public t n0(String path) {
        this.current = new File(path);
        return this;
    }

    /** Icon, hidden files, date format, row layout: the plain list has none of them. */
    public t k0(int iconRes) {
        return this;
    }

    public t K(boolean flag) {
        return this;
    }

    public t g0(boolean flag) {
        return this;
    }

    public t i0(String dateFormat) {
        return this;
    }

    public t m0(int rowLayoutRes) {
        return this;
    }

    public t l0(int titleRes, int okRes, int cancelRes) {
        this.titleRes = titleRes;
        this.okRes = okRes;
        this.cancelRes = cancelRes;
        return this;
    }

    public t h0(FolderChosenListener listener) {
        this.listener = listener;
        return this;
    }

    public t H() {
        return this;
    }

    public void e0() {
        final ArrayList<File> dirs = new ArrayList<>();
        File parent = current.getParentFile();
        if (parent != null) dirs.add(parent);
        File[] children = current.listFiles(File::isDirectory);
        if (children != null) {
            Arrays.sort(children);
            dirs.addAll(Arrays.asList(children));
        }
        String[] names = new String[dirs.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = dirs.get(i).equals(parent) ? ".." : dirs.get(i).getName();
        }
        new AlertDialog.Builder(activity)
                .setTitle(titleRes)
                .setItems(names, (dialog, which) -> {
                    current = dirs.get(which);
                    e0();
                })
                .setPositiveButton(okRes, (dialog, which) -> {
                    if (listener != null) listener.onFolderChosen(current.getAbsolutePath(), current);
                })
                .setNegativeButton(cancelRes, null)
                .show();
    }
}
