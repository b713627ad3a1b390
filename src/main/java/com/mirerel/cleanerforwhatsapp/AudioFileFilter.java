package com.mirerel.cleanerforwhatsapp;

import util.AppHelpers;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.List;

public final class AudioFileFilter implements FileFilter {
    public final List<String> audioExtensions =
            Arrays.asList("aac", "m4a", "amr", "mp3", "opus", "3gp");

    @Override
    public final boolean accept(File file) {
        // The value AppHelpers.afterLast returns is compared as is, without lowercasing. "3gp" is also in
        // VideoFileFilter, so such files pass both filters.
        String extension = AppHelpers.afterLast(1, file.getPath(), ".");

        return audioExtensions.contains(extension);
    }
}
