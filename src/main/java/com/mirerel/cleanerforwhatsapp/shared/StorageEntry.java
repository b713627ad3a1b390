/*
 * Holds a storage location's label, root path, title and included and excluded path lists. The
 * constructor copies both lists into unmodifiable lists, so later changes to the caller's lists do
 * not show here. A null excluded list becomes the shared empty list.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StorageEntry {
    public final String title;
    public final String rootPath;
    @Nullable
    public final List excludedPaths;
    public final List includedPaths;
    public final String label;

    public StorageEntry(String label, String rootPath, String title, @Nullable List excludedPaths, ArrayList includedPaths) {
        this.label = label;
        this.rootPath = rootPath;
        this.title = title;
        this.excludedPaths = excludedPaths == null ? Collections.EMPTY_LIST : Collections.unmodifiableList(new ArrayList<>( excludedPaths));
        // includedPaths must not be null, because copying it throws a NullPointerException.
        this.includedPaths = Collections.unmodifiableList(new ArrayList<>(includedPaths) );
    }
}
