/*
 * Built only through create, which reads the stored value once; later preference changes are not
 * picked up. Splitting on commas and skipping empty pieces means "a,,b," yields a then b, and an
 * unset key yields an empty queue.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.content.SharedPreferences;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * A queue of strings kept in SharedPreferences (comma-separated under "topic_operation_queue"),
 * read when it is created; the executor is the one its writers use.
 */
public final class PrefsQueue {
    public static final String KEY = "topic_operation_queue";
    public final SharedPreferences prefs;
    public final Executor executor;
    /**
     * Items keep the order of the stored string, with the first one at the head.
     */
    public final ArrayDeque<String> items = new ArrayDeque<>();

    private PrefsQueue(SharedPreferences prefs, Executor executor) {
        this.prefs = prefs;
        this.executor = executor;
    }

    public static PrefsQueue create(SharedPreferences prefs, Executor executor) {
        PrefsQueue queue = new PrefsQueue(prefs, executor);
        String stored = prefs.getString(KEY, "");
        for (String item : stored.split(",")) {
            if (!item.isEmpty()) queue.items.add(item);
        }
        return queue;
    }
}
