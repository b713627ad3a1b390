/*
 * Accepts files whose text after the last dot is exactly "webp", compared without lowercasing, so
 * "WEBP" is rejected.
 */
package com.mirerel.cleanerforwhatsapp;

import util.AppHelpers;

import java.io.File;
import java.io.FileFilter;
import java.util.Collections;
import java.util.List;

public final class WebpFileFilter implements FileFilter {
    public final List<String> webpExtensions = Collections.singletonList("webp");

    @Override
    public final boolean accept(File file) {
        String extension = AppHelpers.afterLast(1, file.getPath(), ".");

        return webpExtensions.contains(extension);
    }
}
