/*
 * A subclass with only a constructor, which passes the owner and kind straight to FileRow.
 */
package com.mirerel.cleanerforwhatsapp.shared;

/** The name AppOpenAdManager uses for {@link FileRow}: one class, two names. */
public final class AppOpenAdListener extends FileRow {
    public AppOpenAdListener(AppOpenAdManager owner, int kind) {
        super(owner, kind);
    }
}
