/*
 * Reloads the home sizes on a background thread by asking MainActivity to read them from its index
 * for the stored status tree and the active account.
 */
package com.mirerel.cleanerforwhatsapp;

import android.net.Uri;
import android.os.AsyncTask;
import android.provider.DocumentsContract;

import com.mirerel.cleanerforwhatsapp.shared.PremiumHelper;

/**
 * The home sizes again from the file index (API 30+), after a clean has removed the deleted
 * files' rows from it.
 */
public final class MediaScanTask extends AsyncTask<Void, Void, Void> {
    public final MainActivity activity;

    public MediaScanTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... unused) {
        Uri treeUri = activity.getStatusTreeUri();
        // With no tree URI stored, nothing is reloaded and the home keeps its current sizes.
        if (treeUri != null) {
            activity.loadFromRoom(DocumentsContract.getTreeDocumentId(treeUri), PremiumHelper.getActiveAccountId(activity.prefs));
        }
        return null;
    }
}
