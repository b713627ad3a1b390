package com.mirerel.cleanerforwhatsapp.shared;

import java.io.File;
import java.io.FileFilter;

public final class MediaFileFilter2 implements FileFilter {
    @Override
    public final boolean accept(File pathname) {
        if (pathname.isFile()) {
            String path = pathname.getPath();
            // A path with no dot is rejected, and the extension is lowercased, so "a.JPG" matches
            // "jpg".
            int index = path.lastIndexOf('.');
            if (index >= 0) {
                String extension = path.substring(index + 1).toLowerCase();
                return MediaScanner.mediaExtensions.contains(extension);
            }
        }

        return false;
    }
}
