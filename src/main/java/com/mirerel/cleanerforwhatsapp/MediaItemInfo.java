/*
 * Immutable holder that pairs a content Uri with a display name and a size value.
 */
package com.mirerel.cleanerforwhatsapp;

import android.net.Uri;

public final class MediaItemInfo {
    public final Uri uri;
    public final String name;
    public final long size;

    public MediaItemInfo(Uri uri, String name, long size) {
        this.uri = uri;
        this.name = name;
        this.size = size;
    }
}
