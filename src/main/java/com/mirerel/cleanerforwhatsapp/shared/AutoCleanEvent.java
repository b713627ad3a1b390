/*
 * A value object that writeTo turns into analytics parameters.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.os.Bundle;

/**
 * Analytics payload of one auto-clean run: files deleted, MiB freed and the strategy
 * ("interval" or "storage_limit").
 */
public final class AutoCleanEvent implements BundleWriter {
    public final int filesDeleted;
    public final long bytesFreed;
    public final String cleanType;

    public AutoCleanEvent(int filesDeleted, long bytesFreed, String cleanType) {
        this.filesDeleted = filesDeleted;
        this.bytesFreed = bytesFreed;
        this.cleanType = cleanType;
    }

    @Override
    public final void writeTo(Bundle target) {
        target.putInt("files_deleted", filesDeleted);
        // Bytes become MiB by dividing by 1048576, and zero or negative counts log 0.0. Example:
        // 5242880 bytes logs 5.0.
        target.putDouble("space_freed_mb", bytesFreed <= 0L ? 0.0 : bytesFreed / 1048576.0);
        target.putString("clean_type", cleanType);
    }
}
