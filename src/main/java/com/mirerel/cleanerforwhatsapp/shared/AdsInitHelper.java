/*
 * Coordinates one background start of the ads SDK and a separate queue of work held until a flush.
 * initialize queues its callback under the lock and starts the init thread only for the first
 * caller. AdInitCompleteListener later sets initialized and posts the queued callbacks.
 * runWhenReady holds actions until runDeferred flushes them once; after that, actions run straight
 * away on the main thread.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.content.Context;


public abstract class AdsInitHelper {

    /**
     * Guards both lists and the initStarted and flushed flags; AdInitCompleteListener takes the
     * same lock.
     */
    public static final Object lock = new Object();
    public static final java.util.ArrayList<Runnable> initCallbacks = new java.util.ArrayList<>();
    public static final java.util.ArrayList<Runnable> deferredRunnables = new java.util.ArrayList<>();

    public static volatile boolean initialized = false;
    public static volatile boolean initStarted = false;
    public static volatile boolean pending = false;
    public static volatile boolean flushed = false;

    /**
     * Runs the task inline when already on the main looper and otherwise posts it there, so
     * callers on any thread end up on main.
     */
    public static void runOnMain(Runnable task) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            task.run();
        } else {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(task);
        }
    }

    public static void initialize(Context context, OwnerRunnable callback) {
        // Fast path without the lock once initialization has finished: the callback bypasses the
        // queue entirely.
        if (initialized) {
            if (callback != null) runOnMain(callback);
            return;
        }

        synchronized (lock) {
            if (callback != null) {
                initCallbacks.add(callback);
            }
            // Later callers only enqueue, so at most one init thread is started.
            if (initStarted) return;
            initStarted = true;
        }

        new Thread(new ContextRunnable(
                context.getApplicationContext(),
                4
        ), "admob-init").start();
    }

    public static void runDeferred() {
        java.util.List<Runnable> snapshot;
        synchronized (lock) {
            if (flushed) { return; }
            // flushed never goes back to false, so a second call returns at once and later
            // runWhenReady actions skip the queue.
            flushed = true;

            snapshot = new java.util.ArrayList<>(deferredRunnables);
            deferredRunnables.clear();
        }

        // Run the tasks outside the lock
        for (Runnable task : snapshot) {
            runOnMain(task);
        }
    }

    public static void runWhenReady(Runnable action) {
        synchronized (lock) {
            if (!flushed) {
                deferredRunnables.add(action);
                return;
            }

        }
        runOnMain(action);
    }

}
