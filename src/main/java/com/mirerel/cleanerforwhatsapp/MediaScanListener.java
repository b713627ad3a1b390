/*
 * Receives the completion of each media scan requested with MediaScannerConnection.scanFile;
 * CleanupTask passes kind 0 for every deleted path, and kind chooses the branch taken.
 */
package com.mirerel.cleanerforwhatsapp;

import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.Objects;

public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final int kind;

    public MediaScanListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        switch (this.kind) {
            case 0:
                int i = CleanupTask.DELETE_SCAN_TAG;
                return;
            default:
                Objects.toString(uri);
                return;
        }
    }
}
