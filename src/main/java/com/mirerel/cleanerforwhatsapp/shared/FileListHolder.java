/*
 * Holds a raw List in a final field; the list itself is not copied.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import java.util.List;

public final class FileListHolder {
    public final List items;

    public FileListHolder(List items) {
        this.items = items;
    }
}
