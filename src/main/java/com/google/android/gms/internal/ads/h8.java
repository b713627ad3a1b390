package com.google.android.gms.internal.ads;

import java.util.List;

import model.CategoryInfo;

/**
 * Not a library class: two of the app's own helpers that the shrinker outlined into this class
 * name.
 */
public final class h8 {

    /** The text after the last {@code sep}, skipping {@code n - 1} more characters (a file extension for n = 1). */
    public static String k(int n, String s, String sep) {
        return s.substring(s.lastIndexOf(sep) + n);
    }

    /** Adds the filled category to the list and returns a fresh one for the next row. */
    public static CategoryInfo l(List<CategoryInfo> list, CategoryInfo item) {
        list.add(item);
        return new CategoryInfo();
    }
}
