package com.mirerel.cleanerforwhatsapp;

import java.io.File;
import java.io.FileFilter;

/**
 * The file filters of the legacy (java.io) folder walks. Kinds 10 and 11 walk a tree, so they let
 * visible folders through as well; every other kind keeps the visible files of one folder, and the
 * home sizes and the clean list its Private subfolder with it (Sent is listed on its own, and
 * ".nomedia" stays).
 */
public final class IndexedFileFilter implements FileFilter {
    public final int kind;

    public IndexedFileFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean accept(File file) {
        if (file.isHidden()) {
            return false;
        }
        switch (this.kind) {
            case 10:
            case 11:
                return file.isDirectory() || file.isFile();
            default:
                return file.isFile();
        }
    }
}
