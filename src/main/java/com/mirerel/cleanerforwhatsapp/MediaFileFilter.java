/*
 * Accepts files whose text after the last dot is jpg, jpeg or mp4, compared as returned without
 * lowercasing; mp4 files also pass VideoFileFilter.
 */
package com.mirerel.cleanerforwhatsapp;

import util.AppHelpers;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.List;

public final class MediaFileFilter implements FileFilter {
    public final List<String> mediaExtensions =
            Arrays.asList("jpg", "jpeg", "mp4");

    @Override
    public final boolean accept(File file) {
        String extension = AppHelpers.afterLast(1, file.getPath(), ".");

        return mediaExtensions.contains(extension);
    }
}
