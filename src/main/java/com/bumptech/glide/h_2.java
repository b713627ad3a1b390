/*
 * Turns a 1-based code into a 0-based index, so 3 gives 2; 0 throws a NullPointerException through
 * throw null.
 */
package com.bumptech.glide;

/**
 * App code under a library name (shrinker): the ordinal of an enum the shrinker turned into the
 * ints 1..n. For example, 1 gives 0; 0 stands for null and throws.
 */
public final class h_2 {
    public static int b(int value) {
        if (value == 0) {
            throw null;
        }
        return value - 1;
    }
}
