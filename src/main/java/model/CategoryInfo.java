/*
 * A plain mutable row. getSortKey returns size alone, so a row whose count is still -1 sorts by
 * whatever size it currently holds.
 */
package model;

/**
 * One row of the home list: a media category (type 1 Images, 2 Video, 3 Audio, 4 Voice notes,
 * 5 Documents, 6 GIFs, 7 Wallpaper, 8 Profile photos, 9 Databases, 10 Stickers, 11 Statuses,
 * 12 Video notes) with its file count and size in bytes. A count of -1 means not measured yet.
 */
public class CategoryInfo {
    public String name;
    public int type;
    public int count;
    public long size;
    public boolean selected;

    /** The home list is ordered by this key, largest first. */
    public long getSortKey() {
        // Bytes alone decide the order: 2 GB in a few files ranks above 1 GB spread over many.
        return size;
    }
}
