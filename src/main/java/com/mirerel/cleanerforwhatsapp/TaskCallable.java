/*
 * Runs one of two jobs as a Callable, chosen by the mode its constructor fixes. Mode 0, from the
 * DeleteFilesTask constructor, moves a media item, and for DeleteFilesTask mode 3 each of its
 * duplicate paths, to trash through MediaTrashManager, returning one ScanResultItem per attempt,
 * or an empty list if the task found in the callback is already cancelled. Mode 1, from the
 * executor constructor, returns a new f6.w_2 built from the messaging objects and a cached f6.v_2.
 * That cached object is shared across calls through a weak reference held in the class field c and
 * guarded by a lock on the class.
 */
package com.mirerel.cleanerforwhatsapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.android.gms.internal.ads.wj0;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mirerel.cleanerforwhatsapp.shared.MediaTrashManager;
import com.mirerel.cleanerforwhatsapp.shared.PrefsQueue;
import com.mirerel.cleanerforwhatsapp.shared.PremiumHelper;

import model.MediaItem2;

import app.query.FileEntry;
import app.query.FileRepository;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class TaskCallable implements Callable {
    /**
     * The four generic fields change meaning with mode: in mode 0 they hold the task, item,
     * repository and callback; in mode 1 the executor, messaging instance, wj0 and rpc objects.
     */
    public final int mode;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    public final Object quaternary;
    public final Context context;

    public TaskCallable(final Context context, final ScheduledThreadPoolExecutor executor, final FirebaseMessaging messaging, final wj0 metadata, final b1.d2_2 rpc) {
        this.mode = 1;
        this.context = context;
        this.primary = executor;
        this.secondary = messaging;
        this.tertiary = metadata;
        this.quaternary = rpc;
    }

    public TaskCallable(final DeleteFilesTask task, final MediaItem2 item, final Context context, final FileRepository repository, final androidx.media3.common.o_2 callback) {
        this.mode = 0;
        this.primary = task;
        this.secondary = item;
        this.context = context;
        this.tertiary = repository;
        this.quaternary = callback;
    }

    @Override
    public final Object call() {
        switch (this.mode) {
            case 0: {
                DeleteFilesTask deleteFilesTask = (DeleteFilesTask) this.primary;
                MediaItem2 item = (MediaItem2) this.secondary;
                final Context context = this.context;
                final FileRepository fileRepository = (FileRepository) this.tertiary;
                final androidx.media3.common.o_2 callback = (androidx.media3.common.o_2) this.quaternary;
                // Cancellation is read from the task stored in the callback's c field, not from
                // the deleteFilesTask argument.
                AsyncTask runningTask = (DeleteFilesTask) callback.c;
                List list;
                if (runningTask.isCancelled()) {
                    // An empty immutable list is returned, so a cancelled call adds nothing for
                    // the caller to process.
                    list = Collections.EMPTY_LIST;
                } else {
                    ArrayList results = new ArrayList<>();
                    PremiumHelper.checkVideoType(item);
                    if (deleteFilesTask.mode == 3) {
                        // Scan every sub path separately, then the item itself unless limited to sub paths
                        ArrayList subPaths = item.duplicates;
                        // The size is read once before the loop, so the loop covers the duplicates
                        // present at its start.
                        int size = subPaths.size();
                        int i = 0;
                        while (i < size) {
                            Object o = subPaths.get(i);
                            i++;
                            String subPath = (String) o;
                            // Cancellation is checked before each sub path, so a cancel mid-loop
                            // returns the results gathered so far and skips the parent item.
                            if (runningTask.isCancelled()) {
                                break;
                            }
                            // Each sub path is scanned as its own item, copying the parent's
                            // type, size and date; its name is the document's own.
                            MediaItem2 subItem = new MediaItem2();
                            subItem.type = item.type;
                            subItem.path = subPath;
                            // The last path segment of the URI is reduced to its final name part;
                            // for example, a segment "primary:Media/a.jpg" yields "a.jpg".
                            subItem.name = new File(Uri.parse(subPath).getLastPathSegment()).getName();
                            subItem.size = item.size;
                            subItem.lastModified = item.lastModified;
                            FileEntry entry = MediaTrashManager.moveToTrash(context, fileRepository, subItem, true, callback);
                            // A null entry records a null path, so failed moves stay in the
                            // results in order but carry no path.
                            results.add(new ScanResultItem(entry, entry == null ? null : subPath));
                        }
                        if (!deleteFilesTask.permanent && !runningTask.isCancelled()) {
                            FileEntry entry = MediaTrashManager.moveToTrash(context, fileRepository, item, true, callback);
                            results.add(new ScanResultItem(entry, entry != null ? item.path : null));
                        }
                    } else {
                        // Outside mode 3 exactly one move is attempted, giving a list of one
                        // result.
                        FileEntry entry = MediaTrashManager.moveToTrash(context, fileRepository, item, true, callback);
                        results.add(new ScanResultItem(entry, entry != null ? item.path : null));
                    }
                    list = results;
                }
                return list;
            }
            default: {
                final Context context = this.context;
                final ScheduledThreadPoolExecutor executorService = (ScheduledThreadPoolExecutor)
                        this.primary;
                final FirebaseMessaging messaging = (FirebaseMessaging) this.secondary;
                final wj0 metadata = (wj0) this.tertiary;
                final b1.d2_2 rpc = (b1.d2_2) this.quaternary;
                f6.v_2 store;
                // Holding the class lock makes the check-and-create atomic, so concurrent calls
                // end up sharing one store.
                synchronized (f6.v_2.class) {
                    // Reuse the cached store while it is still reachable
                    Reference cached = f6.v_2.c;
                    if (cached != null) {
                        store = (f6.v_2) cached.get();
                    } else {
                        store = null;
                    }
                    // A new store is built when none was cached or the cached one has been
                    // garbage-collected.
                    if (store == null) {
                        SharedPreferences sharedPreferences = context.getSharedPreferences("com.google.android.gms.appid",
                                Context.MODE_PRIVATE);
                        store = new f6.v_2(sharedPreferences, executorService);
                        // Field a of the store is set while holding the store's own lock.
                        synchronized (store) {
                            store.a = PrefsQueue.create(sharedPreferences, executorService);
                        }
                        // Only a weak reference is cached, so the store can be collected once no
                        // w_2 keeps it, and is then rebuilt on the next call.
                        f6.v_2.c = new WeakReference<>(store);
                    }
                }
                return new f6.w_2(messaging, metadata, store, rpc, context, executorService);
            }
        }
    }
}
