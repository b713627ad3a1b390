/*
 * Marks entries in MainActivity's category list as selected when the flag given for their type is
 * set, and tells the adapter which rows changed. Twelve flags are given at construction, one per
 * category type from 1 to 12.
 */
package com.mirerel.cleanerforwhatsapp;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import model.CategoryHeader;
import model.CategoryInfo;

public final class ItemStateUpdater implements Runnable {
    public final boolean images, video, videoNotes, audio, voiceNotes;
    public final boolean stickers, statuses, documents, gifs;
    public final boolean wallpaper, profilePhotos, databases;
    public final MainActivity activity;

    public ItemStateUpdater(MainActivity activity, boolean images, boolean video, boolean videoNotes,
                     boolean audio, boolean voiceNotes, boolean stickers, boolean statuses,
                     boolean documents, boolean gifs, boolean wallpaper, boolean profilePhotos,
                     boolean databases) {
        this.activity = activity;
        this.images = images;
        this.video = video;
        this.videoNotes = videoNotes;
        this.audio = audio;
        this.voiceNotes = voiceNotes;
        this.stickers = stickers;
        this.statuses = statuses;
        this.documents = documents;
        this.gifs = gifs;
        this.wallpaper = wallpaper;
        this.profilePhotos = profilePhotos;
        this.databases = databases;
    }

    @Override
    public final void run() {
        List<CategoryInfo> items = activity.categories;
        // The list index i is used as the adapter position, with headers included, so the list and
        // the adapter rows must line up.
        for (int i = 0; i < items.size(); i++) {
            CategoryInfo info = items.get(i);
            // Headers have no type to match and are never selected.
            if (info instanceof CategoryHeader) {
                continue;
            }

            int type = info.type;
            boolean flagged = false;
            // Example: a type 12 entry is selected only when videoNotes is true; a type outside 1
            // to 12 never matches.
            if ((type == 1 && images) ||
                    (type == 2 && video) ||
                    (type == 12 && videoNotes) ||
                    (type == 3 && audio) ||
                    (type == 4 && voiceNotes) ||
                    (type == 10 && stickers) ||
                    (type == 11 && statuses) ||
                    (type == 5 && documents) ||
                    (type == 6 && gifs) ||
                    (type == 7 && wallpaper) ||
                    (type == 8 && profilePhotos) ||
                    (type == 9 && databases)) {
                flagged = true;
            }

            // Unset flags leave an entry as it was; this runnable only selects and never
            // deselects.
            if (!flagged) {
                continue;
            }

            info.selected = true;
            RecyclerView.Adapter adapter = activity.adapter;
            // With no adapter, the selection is still stored in the data but no row is redrawn.
            if (adapter != null) {
                adapter.notifyItemChanged(i);
            }
        }
    }
}
