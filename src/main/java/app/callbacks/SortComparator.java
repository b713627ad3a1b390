/*
 * Compares two MediaItem2 values by size or by modification time, in the direction mode gives, and
 * breaks ties by name.
 */
package app.callbacks;

import java.util.Comparator;

import model.MediaItem2;

/**
 * Gallery order from the "sort" preference: 23 ("1") largest first, 24 ("2") smallest first,
 * 25 ("3") newest first, 26 ("4") oldest first. Ties keep the order by name.
 */
public final class SortComparator implements Comparator {
    public final int mode;

    public SortComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        MediaItem2 a = (MediaItem2) o1;
        MediaItem2 b = (MediaItem2) o2;
        int result;
        switch (this.mode) {
            // For example, sizes 3 MB and 7 MB give a negative result, so the 3 MB file comes
            // first.
            case 24: result = Long.compare(a.size, b.size); break;
            case 25: result = Long.compare(b.lastModified, a.lastModified); break;
            case 26: result = Long.compare(a.lastModified, b.lastModified); break;
            // Any other mode, 23 included, sorts largest first.
            default: result = Long.compare(b.size, a.size); break;
        }
        // String.valueOf turns a null name into "null", so ties never throw. Two 5 MB files named
        // b.jpg and a.jpg come out as a.jpg, then b.jpg.
        return result != 0 ? result : String.valueOf(a.name).compareTo(String.valueOf(b.name));
    }
}
