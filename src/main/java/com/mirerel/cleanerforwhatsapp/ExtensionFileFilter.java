/*
 * Accepts an entry only if it is not hidden and is either a regular file or a folder named neither
 * Sent nor Private. The name test is exact and case sensitive, so a folder named sent is accepted.
 */
package com.mirerel.cleanerforwhatsapp;

import java.io.File;
import java.io.FileFilter;

/**
 * File filter of the reminder's size walk (kind 14): visible files, which are counted, and visible
 * folders, so the walk can descend, except Sent and Private, which CacheSizeCalculator measures
 * on their own.
 */
public final class ExtensionFileFilter implements FileFilter {
    public final int kind;

    public ExtensionFileFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean accept(File file) {
        return !file.isHidden() && (file.isFile()
                || file.isDirectory() && !file.getName().equals("Sent") && !file.getName().equals("Private"));
    }
}
