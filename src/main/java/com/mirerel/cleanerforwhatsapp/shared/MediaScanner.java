/*
 * Builds lists of MediaItem2 from files on disk. Media type 4 walks the folder tree recursively
 * and keeps only audio files. Any other type looks at direct children only, accepted by
 * MediaFileFilter2. Empty files are never added, and every item starts unselected.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.MediaItem2;

public abstract class MediaScanner {
    /**
     * All entries are lowercase, because callers lowercase the text after the last dot before the
     * lookup.
     */
    public static final List mediaExtensions = Arrays.asList(new String[]{"jpeg", "jpg", "png", "bmp", "gif", "3gp", "mp4", "mkv", "aac", "m4a", "amr", "mp3", "opus", "doc", "docx", "txt", "ppt", "xls", "xlsx", "pdf", "pptx", "webp"});
    public static final List audioExtensions = Arrays.asList(new String[]{"aac", "m4a", "amr", "mp3", "opus", "3gp"});

    public static void collectFiles(ArrayList list, File file) {
        File[] files = file.listFiles();
        // listFiles returns null for an unreadable path or a non-directory, which is treated as
        // empty.
        if (files != null) {
            for (File child : files) {
                // Hidden directories are not entered, but hidden files inside visible folders are
                // still checked.
                if (child.isDirectory() && !child.isHidden()) {
                    collectFiles(list, child);
                } else if (child.isFile() && child.length() > 0) {
                    String path = child.getPath();
                    // The dot is searched in the whole path. For example, "/x.d/file" yields
                    // "d/file", which matches no extension.
                    int index = path.lastIndexOf('.');
                    boolean match = false;
                    if (index >= 0) {
                        String extension = path.substring(index + 1).toLowerCase();
                        match = audioExtensions.contains(extension);
                    }
                    if (match) {
                        list.add(toMediaItem(child));
                    }
                }
            }
        }

    }

    public static void collectByType(ArrayList list, File rootFolder, int mediaType) {
        if (rootFolder.exists() && rootFolder.isDirectory()) {
            // Type 4 recurses; every other type stays at the top level.
            if (mediaType == 4) {
                collectFiles(list, rootFolder);
            } else {
                File[] children = rootFolder.listFiles(new MediaFileFilter2());
                if (children != null) {
                    for (File child : children) {
                        // Zero-length files are left out even though the filter accepted them.
                        if (child.isFile() && child.length() > 0) {
                            list.add(toMediaItem(child));
                        }
                    }
                }
            }
        }

    }

    public static MediaItem2 toMediaItem(File file) {
        MediaItem2 item = new MediaItem2();
        item.name = file.getName();
        item.path = file.getAbsolutePath();
        item.size = file.length();
        item.lastModified = file.lastModified();
        item.selected = false;
        return item;
    }
}
