/*
 * BundleWriter that puts the count given at construction into a Bundle as int key "files_deleted".
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.os.Bundle;

public final class MediaDirFilter implements BundleWriter {

    public final int deletedCount;

    public MediaDirFilter(int deletedCount) { this.deletedCount = deletedCount; }

    @Override
    public void writeTo(Bundle bundle) {
        bundle.putInt("files_deleted", deletedCount);
    }
}
