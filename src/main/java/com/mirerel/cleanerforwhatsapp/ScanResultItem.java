/*
 * Pairs the FileEntry from one trash move with the path moved; TaskCallable leaves the path null
 * when the entry is null.
 */
package com.mirerel.cleanerforwhatsapp;

import app.query.FileEntry;

public final class ScanResultItem {
    public final FileEntry result;
    public final String path;

    public ScanResultItem(FileEntry result, String path) {
        this.result = result;
        this.path = path;
    }
}
