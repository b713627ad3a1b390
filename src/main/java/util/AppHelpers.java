/*
 * Stateless static helpers for strings and lists.
 */
package util;

import java.util.List;

import model.CategoryInfo;

/** Two small helpers: the text after a separator (a file extension) and the home list's next row. */
public final class AppHelpers {

    /** The text after the last {@code sep}, skipping {@code n - 1} more characters (a file extension for n = 1). */
    public static String afterLast(int n, String s, String sep) {
        // lastIndexOf gives -1 when sep is absent, so with n = 1 the whole string comes back. For
        // "photo.png", "." and 1, the dot is at index 5 and the result is "png".
        return s.substring(s.lastIndexOf(sep) + n);
    }

    /** Adds the filled category to the list and returns a fresh one for the next row. */
    public static CategoryInfo addCategory(List<CategoryInfo> list, CategoryInfo item) {
        list.add(item);
        // The caller's item now lives in the list, so it must not be filled again; the returned
        // object replaces it.
        return new CategoryInfo();
    }
}
