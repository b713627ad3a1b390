/*
 * Satisfies the scanner's callback with an empty body; the path and content Uri it receives are
 * ignored.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.media.MediaScannerConnection;
import android.net.Uri;

/** End of the media scan of a moved file (MediaScannerHelper.moveFile): nothing is left to do. */
public final class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {

    @Override
    public void onScanCompleted(String path, Uri uri) {
    }
}
