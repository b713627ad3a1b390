/*
 * Runs one of three unrelated jobs, chosen by the constructor through taskType, and reuses the
 * same six Object fields with a different meaning in each. Type 0 moves the slider's current item
 * into a document tree the user picked, renaming it first if the name is taken. It then deletes
 * the item's database row on success and posts the outcome to the main thread. Type 1 formats a
 * log line with a level letter and a process marker, then keeps one randomly sampled line and a
 * running count in SharedPreferences. Type 2 passes a response's tag, status, error, body and
 * headers to a callback.
 */
package app.gallery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import com.google.android.gms.internal.ads.mt;
import com.mirerel.cleanerforwhatsapp.shared.StorageHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

import model.MediaItem2;
import s2.j4_2;
import s2.k1_2;
import s2.r0_2;
import s2.s0;
import s2.z0;

public final class MediaTask implements Runnable {
    /**
     * Each field's meaning depends on taskType, and run casts the fields back to the types its
     * constructor stored.
     */
    public final Object error;
    public final Object body;
    public final Object payload;
    public final Object tag;
    public final Object holder;
    public final int index;
    public final int taskType;

    public MediaTask(MediaSliderDialog mediaSliderDialog, Uri uri, Activity activity, MediaItem2 item, int index, ProgressDialog progressDialog) {
        // Type 0: holder is the slider and payload the destination tree Uri. run reads only these
        // two and takes the item from the slider's currentPosition, not from body.
        this.taskType = 0;
        this.holder = mediaSliderDialog;
        this.payload = uri;
        this.error = activity;
        this.body = item;
        this.index = index;
        this.tag = progressDialog;
    }

    public MediaTask(String tag, s0 responseCallback, int status, IOException error, byte[] body, Map headers) {
        this.taskType = 2;
        // A null callback throws NullPointerException here rather than later inside run.
        com.google.android.gms.common.internal.Preconditions.checkNotNull(responseCallback);
        this.payload = responseCallback;
        this.index = status;
        this.error = error;
        this.body = body;
        this.tag = tag;
        this.holder = headers;
    }

    public MediaTask(r0_2 errorLogger, int priority, String format, Object arg1, Object arg2, Object arg3) {
        // Type 1: index is the priority that indexes the level string, payload is the format, and
        // error, body and tag are its three arguments.
        this.taskType = 1;
        this.index = priority;
        this.payload = format;
        this.error = arg1;
        this.body = arg2;
        this.tag = arg3;
        this.holder = errorLogger;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0:
                MediaSliderDialog mediaSliderDialog = (MediaSliderDialog) this.holder;
                Uri uri = (Uri) this.payload;
                DocumentFile targetTree = DocumentFile.fromTreeUri(mediaSliderDialog.getActivity(), uri);
                boolean moved = false;
                // The move runs only with a valid tree and a currentPosition inside items;
                // otherwise moved stays false and that result is still posted.
                if (targetTree != null && mediaSliderDialog.items != null && mediaSliderDialog.currentPosition >= 0 && mediaSliderDialog.currentPosition < mediaSliderDialog.items.size()) {
                    String treeDocumentId = DocumentsContract.getTreeDocumentId(targetTree.getUri());
                    String sourcePath = ((MediaItem2) mediaSliderDialog.items.get(mediaSliderDialog.currentPosition)).path;
                    Uri sourceUri = Uri.parse(sourcePath);
                    // The parent is the source Uri cut at the last occurrence of the encoded name.
                    // Example: .../document/primary%3AMedia%2Fa%20b.jpg with the name a b.jpg is
                    // cut at a%20b.jpg, leaving .../document/primary%3AMedia%2F.
                    Uri parentUri = Uri.parse(sourcePath.substring(0, sourcePath.lastIndexOf(Uri.encode(((MediaItem2) mediaSliderDialog.items.get(mediaSliderDialog.currentPosition)).name))));
                    try {
                        String fileName = ((MediaItem2) mediaSliderDialog.items.get(mediaSliderDialog.currentPosition)).name;
                        Uri movedUri = null;
                        // The collision check looks for a child named fileName directly under the
                        // tree's root document.
                        DocumentFile existing = DocumentFile.fromSingleUri(mediaSliderDialog.getActivity(), DocumentsContract.buildDocumentUriUsingTree(uri, treeDocumentId + "/" + fileName));
                        if (existing == null || !existing.exists()) {
                            movedUri = DocumentsContract.moveDocument(mediaSliderDialog.getActivity().getContentResolver(), sourceUri, parentUri, targetTree.getUri());
                        } else {
                            // A file with this name already exists in the target, so rename before moving
                            String extension = "";
                            // Example: clip.mp4 becomes clip-<millis>.mp4, while a name without a
                            // dot gets the suffix and no extension.
                            if (fileName.lastIndexOf(".") > -1) {
                                extension = fileName.substring(fileName.lastIndexOf("."));
                                fileName = fileName.substring(0, fileName.lastIndexOf("."));
                            }
                            Uri renamedUri = DocumentsContract.renameDocument(mediaSliderDialog.getActivity().getContentResolver(), sourceUri, fileName + "-" + System.currentTimeMillis() + extension);
                            // A failed rename leaves movedUri null, so the database row stays.
                            if (renamedUri != null) {
                                movedUri = DocumentsContract.moveDocument(mediaSliderDialog.getActivity().getContentResolver(), renamedUri, parentUri, targetTree.getUri());
                            }
                        }
                        if (movedUri != null) {
                            // The row is keyed by the source Uri's last path segment and is
                            // deleted only after the document has moved.
                            mediaSliderDialog.database.fileDao().delete(sourceUri.getLastPathSegment());
                            StorageHelper.recordRoomSyncTime(mediaSliderDialog.getActivity());
                            moved = true;
                        }
                    } catch (FileNotFoundException fileNotFoundException) {
                        Log.e("universal_media_slider", "perfomMoveTo FileNotFoundException: " + fileNotFoundException.getMessage());
                    } catch (Exception e) {
                        Log.e("universal_media_slider", "perfomMoveTo error: " + e.getMessage());
                    }
                }
                // Posted whether or not the move succeeded.
                new Handler(Looper.getMainLooper()).post(new SliderMoveResult(3, this, moved));
                return;
            case 1:
                r0_2 errorLogger = (r0_2) this.holder;
                z0 config = ((k1_2) errorLogger.b).f;
                k1_2.k(config);
                // Lines are persisted only when config.c is set.
                if (config.c) {
                    // The process marker is computed once. It is 'C' when the app's process name
                    // matches the current process and 'c' when it differs; if the application info
                    // is missing, it defaults to 'C' and logs a notice.
                    if (errorLogger.d == 0) {
                        s2.g_2 processChecker = ((k1_2) errorLogger.b).e;
                        if (processChecker.f == null) {
                            // Double-checked under the checker's lock so that concurrent log calls
                            // compute f only once.
                            synchronized (processChecker) {
                                if (processChecker.f == null) {
                                    k1_2 runtimeHost = (k1_2) processChecker.b;
                                    ApplicationInfo applicationInfo = runtimeHost.b_3.getApplicationInfo();
                                    String myProcessName = com.google.android.gms.common.util.ProcessUtils.getMyProcessName();
                                    if (applicationInfo != null) {
                                        String processName = applicationInfo.processName;
                                        processChecker.f = processName != null && processName.equals(myProcessName);
                                    }
                                    if (processChecker.f == null) {
                                        processChecker.f = Boolean.TRUE;
                                        r0_2 errorLogger2 = runtimeHost.g;
                                        k1_2.m(errorLogger2);
                                        errorLogger2.g.b("My process not in the list of running processes");
                                    }
                                }
                            }
                        }
                        errorLogger.d = processChecker.f.booleanValue() ? 'C' : 'c';
                    }
                    // A negative e means unset; it is fixed once, after the checker's m() is
                    // called.
                    if (errorLogger.e < 0) {
                        ((k1_2) errorLogger.b).e.m();
                        errorLogger.e = 133005;
                    }
                    int priority = this.index;
                    char c = errorLogger.d;
                    long j = errorLogger.e;
                    String format = (String) this.payload;
                    Object obj = this.error;
                    Object obj2 = this.body;
                    Object obj3 = this.tag;
                    // The priority picks the level letter by index, so 5 gives W and 6 gives E; a
                    // priority outside 0 to 8 throws.
                    char level = "01VDIWEA?".charAt(priority);
                    String text = r0_2.t(true, format, obj, obj2, obj3);
                    int capacity = a0.d.A(String.valueOf(level).length() + 1, String.valueOf(c).length(), String.valueOf(j).length(), 1);
                    // Layout: 2, the level, the process marker, e, a colon, then the formatted
                    // text. For example, priority 6 with marker C starts with 2EC followed by e
                    // and a colon.
                    String line = new StringBuilder(capacity + text.length()).append("2").append(level).append(c).append(j).append(":").append(text).toString();
                    // Truncated to at most 1024 characters before storing.
                    if (line.length() > 1024) {
                        line = line.substring(0, 1024);
                    }
                    mt configKeys = config.f;
                    if (configKeys != null) {
                        String lineKey = (String) configKeys.e;
                        z0 persistedConfig = (z0) configKeys.f;
                        persistedConfig.h();
                        if (((z0) configKeys.f).l().getLong((String) configKeys.c, 0) == 0) {
                            configKeys.c();
                        }
                        if (line == null) {
                            line = "";
                        }
                        SharedPreferences prefs = persistedConfig.l();
                        String countKey = (String) configKeys.d;
                        // Keeps one line by reservoir sampling. The first line is stored with
                        // count 1, and each later line replaces it when a random non-negative long
                        // falls below Long.MAX_VALUE / (count + 1). That gives it about a 1 in
                        // count+1 chance, so every line seen has roughly equal odds of being the
                        // one kept. Example: with count 3 the bound is MAX/4, so the fourth line
                        // wins about 25% of the time.
                        long count = prefs.getLong(countKey, 0);
                        if (count <= 0) {
                            SharedPreferences.Editor editor = persistedConfig.l().edit();
                            editor.putString(lineKey, line);
                            editor.putLong(countKey, 1);
                            editor.apply();
                        } else {
                            j4_2 randomSource = ((k1_2) persistedConfig.b).j;
                            k1_2.k(randomSource);
                            long random = randomSource.f0().nextLong() & Long.MAX_VALUE;
                            long newCount = count + 1;
                            long bound = Long.MAX_VALUE / newCount;
                            SharedPreferences.Editor editor = persistedConfig.l().edit();
                            if (random < bound) {
                                editor.putString(lineKey, line);
                            }
                            // The count grows with every line, even when the stored line is kept.
                            editor.putLong(countKey, newCount);
                            editor.apply();
                        }
                    }
                } else {
                    // Without the flag, the line is dropped and only this notice is logged.
                    Log.println(Log.ERROR, errorLogger.s(), "Persisted config not initialized. Not logging error/warn");
                }
                return;
            // Type 2, and any other value, delivers the stored response fields to the callback
            // unchanged.
            default:
                ((s0) this.payload).b((String) this.tag, this.index, (Throwable) this.error, (byte[]) this.body, (Map) this.holder);
                return;
        }
    }
}
