/*
 * Accepts files whose extension, lowercased, is 3gp, mp4, mkv, m4v or webm, so "MP4" also passes;
 * 3gp and mp4 also match other filters.
 */
package com.mirerel.cleanerforwhatsapp;

import util.AppHelpers;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.List;

public final class VideoFileFilter implements FileFilter {
    public final List<String> videoExtensions =
            Arrays.asList("3gp", "mp4", "mkv", "m4v", "webm");

    @Override
    public final boolean accept(File file) {
        String extension = AppHelpers.afterLast(1, file.getPath(), ".");

        return videoExtensions.contains(extension.toLowerCase());
    }
}
