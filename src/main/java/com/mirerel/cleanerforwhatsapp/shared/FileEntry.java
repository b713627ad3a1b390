/*
 * Immutable record of one stored file or folder, with its metadata and child list.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FileEntry {

    final public String title;
    final public String path;
    final public String type;
    final public List children;
    final public long size;
    final public String category;
    final public String folder;
    final public Long modified;

    public FileEntry(final String title, final String path, final String type, final ArrayList children, final long size, final String category, final String folder, final Long modified) {
        this.title = title;
        this.path = path;
        this.type = type;
        // The children are copied and wrapped as unmodifiable, and null becomes an empty list.
        // Later changes to the caller's list therefore never show up here, and children is never
        // null.
        this.children = children == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList(children));
        this.size = size;
        this.category = category;
        this.folder = folder;
        this.modified = modified;
    }
}
