package com.mirerel.cleanerforwhatsapp.shared;

import android.os.Bundle;

/**
 * Analytics payload with the number of deleted files and the bytes freed.
 */
public final class CleanStats implements BundleWriter {
    public final int filesDeleted;
    public final long bytesFreed;

    public CleanStats(int filesDeleted, long bytesFreed) {
        this.filesDeleted = filesDeleted;
        this.bytesFreed = bytesFreed;
    }

    @Override
    public final void writeTo(Bundle target) {
        target.putInt("files_deleted", filesDeleted);
        // Bytes to MiB: 5,242,880 gives 5.0. Zero or negative byte counts report 0.0.
        target.putDouble("space_freed_mb", bytesFreed <= 0L ? 0.0 : bytesFreed / 1048576.0);
    }
}
