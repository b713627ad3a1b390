/*
 * Accepts a file when the text after the last dot in its path is one of a fixed set of image,
 * video, audio and document extensions.
 */
package com.mirerel.cleanerforwhatsapp;

import util.AppHelpers;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.List;

public final class MediaFileFilter2 implements FileFilter {
    public final List extensions =
        Arrays.asList(
            "jpeg",
            "jpg",
            "png",
            "bmp",
            "gif",
            "3gp",
            "mp4",
            "mkv",
            "aac",
            "m4a",
            "amr",
            "mp3",
            "opus",
            "3gp",
            "doc",
            "docx",
            "txt",
            "ppt",
            "xls",
            "xlsx",
            "pdf",
            "pptx");

    @Override
    public final boolean accept(File pathname) {
        String ext = AppHelpers.afterLast(1, pathname.getPath(), ".");
        // contains compares strings exactly, so an extension matches only when its case equals an
        // entry's.
        return extensions.contains(ext);
    }
}
