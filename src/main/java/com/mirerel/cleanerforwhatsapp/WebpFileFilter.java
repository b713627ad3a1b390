package com.mirerel.cleanerforwhatsapp;

import com.google.android.gms.internal.ads.h8;

import java.io.File;
import java.io.FileFilter;
import java.util.Collections;
import java.util.List;

public final class WebpFileFilter implements FileFilter {
    public final List<String> webpExtensions = Collections.singletonList("webp");

    @Override
    public final boolean accept(File file) {
        String extension = h8.k(1, file.getPath(), ".");

        // Only "webp" matches, compared as is without lowercasing.
        return webpExtensions.contains(extension);
    }
}
