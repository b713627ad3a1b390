/*
 * Stand-in for the result callback of the file-chooser library (com.obsez.android.lib.filechooser,
 * not served by any registry), under the name the older settings screen PreferencesActivity uses.
 */
package com.mirerel.cleanerforwhatsapp;

import java.io.File;

public interface FolderChosenListener {
    void onFolderChosen(String path, File pathFile);
}
