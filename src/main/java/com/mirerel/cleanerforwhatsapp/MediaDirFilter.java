/*
 * Accepts every directory so a recursive walk can descend into it, and only those other files that
 * the wrapped MediaFileFilter2 accepts.
 */
package com.mirerel.cleanerforwhatsapp;

import java.io.File;
import java.io.FileFilter;

/** Sub-folders, and the media files that MediaFileFilter2 accepts: the walk of the duplicates scan. */
public final class MediaDirFilter implements FileFilter {
    public final MediaFileFilter2 files = new MediaFileFilter2();

    @Override
    public final boolean accept(File file) {
        return file.isDirectory() || files.accept(file);
    }
}
