/*
 * An immutable holder for one entry found while listing a folder of a document tree, with its
 * fields set once by the constructor.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.net.Uri;

/** One direct child of a folder in the granted tree: its name, document Uri and kind. */
public final class DocumentChild {
    public final String name;
    public final Uri uri;
    public final boolean isDirectory;

    public DocumentChild(String name, Uri uri, boolean isDirectory) {
        this.name = name;
        this.uri = uri;
        this.isDirectory = isDirectory;
    }
}
