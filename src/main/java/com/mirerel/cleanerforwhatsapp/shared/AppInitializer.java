package com.mirerel.cleanerforwhatsapp.shared;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Gate for deferred startup tasks.
 *
 * Implementation notes:
 *  - markReady()  drains the queue once. Queued tasks run on the main thread
 *                 only if {@link #ready} is set; otherwise they are dropped.
 *  - runWhenReady(...)  queues the task until markReady() has drained the
 *                       queue, afterwards runs it on the main thread if
 *                       {@link #ready} is set.
 *  - initPangleSdk(context)  posts the Pangle SDK init (ContextRunnable kind 5)
 *                            to the main thread, at most once.
 *  - Tasks queued before markReady() run in the order they were added.
 */
public abstract class AppInitializer {

    /** when false, queued and later tasks are dropped instead of run */
    public static volatile boolean ready;

    /** set once markReady has drained the queue */
    public static volatile boolean drained;

    /** guard so initPangleSdk is a no-op after the first call */
    public static volatile boolean pangleInitRequested;

    /** pending tasks, drained on the main thread in registration order */
    public static final ArrayList<Runnable> pendingTasks = new ArrayList<>();

    /** lock guarding the queue and the drained / profile flags */
    public static final Object lock = new Object();

    // ── Ready gate ────────────────────────────────────────────────────────

    /**
     * Drain all pending tasks and, if {@link #ready} is set, run them on the
     * main thread in the order they were queued. Safe to call multiple
     * times - only the first call drains the queue.
     */
    public static void markReady() {
        ArrayList<Runnable> snapshot;

        // The drained flag is tested and set under the lock, so only one caller ever takes the
        // snapshot.
        synchronized (lock) {
            if (drained) {
                return;
            }
            drained = true;
            if (ready) {
                // Tasks are copied before clear() and run after the lock is released, so a task
                // may call back into this class.
                snapshot = new ArrayList<>(pendingTasks);
            } else {
                // With ready false every queued task is discarded; setting ready later does not
                // bring them back.
                snapshot = new ArrayList<>();
            }
            pendingTasks.clear();
        }

        // size check without effect
        if (!ready && !snapshot.isEmpty()) {
            snapshot.size();
        }

        for (Runnable task : snapshot) {
            runOnMainThread(task);
        }
    }

    /**
     * Queue the given task until markReady() fires, or run it now when the
     * queue has already been drained and {@link #ready} is set.
     */
    public static void runWhenReady(final Runnable task) {
        synchronized (lock) {
            // Once drained, a task either runs at once or is dropped; it is never queued again.
            if (drained) {
                // already drained: run only when ready
                if (!ready) {
                    return;
                }
            } else {
                pendingTasks.add(task);
                return;
            }
        }

        runOnMainThread(task);
    }

    // ── Pangle SDK init ───────────────────────────────────────────────────

    /**
     * Post the Pangle SDK init (ContextRunnable kind 5) to the main thread.
     *
     * Guarded so it never runs twice even if multiple callers request it,
     * and skipped entirely when {@link AppUtils#isRussianRegion} is true.
     */
    public static void initPangleSdk(final Context context) {
        if (AppUtils.isRussianRegion(context)) {
            return;
        }

        // Test and set happen in one locked step, so two concurrent callers cannot both post the
        // task.
        synchronized (lock) {
            if (pangleInitRequested) {
                return;
            }
            pangleInitRequested = true;
        }

        // The posted task holds the application context, not the caller's, which may be an
        // activity.
        final Context appCtx = context.getApplicationContext();
        // run on the main thread
        runOnMainThread(new ContextRunnable(appCtx, 5));
    }

    // ── Helpers ───────────────────────────────────────────────────────────

    public static void runOnMainThread(final Runnable task) {
        // On the main thread the task runs before this returns; from any other thread it is posted
        // and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
