/*
 * Pairs a byte count with a path; both are fixed at construction.
 */
package com.mirerel.cleanerforwhatsapp.shared;

public final class SizedPath {
    public final long size;
    public final String path;

    public SizedPath(long size, String path) {
        this.size = size;
        this.path = path;
    }
}
