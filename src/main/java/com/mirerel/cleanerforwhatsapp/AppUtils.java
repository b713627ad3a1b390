/*
 * An immutable pair: both final fields are set once in the constructor and handed on together.
 */
package com.mirerel.cleanerforwhatsapp;

import model.MediaItem2;

/**
 * The result of trashing one item through the document tree (TrashItemCallable): the item and the
 * document URI whose index row is deleted. Not to be confused with shared.AppUtils.
 */
public final class AppUtils {
    public final MediaItem2 item;
    public final String uri;

    public AppUtils(MediaItem2 item, String uri) {
        this.item = item;
        this.uri = uri;
    }
}
