/*
 * Wraps one of six jobs in a Callable so it can run on an executor, with kind choosing the job and
 * fixing how first and second are cast. Kinds 0 and 1 block on the bitmap loader's futures, kind 2
 * restores a trashed file, kind 3 queues an intent and starts the messaging service, and kind 4
 * stores fetch settings in shared preferences. Any other kind writes a config container to a
 * private file. Callers must pair each kind with objects of the matching types, since a mismatch
 * only fails with a ClassCastException once call() runs.
 */
package androidx.media3.datasource;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.internal.ads.u2_2;
import com.google.common.util.concurrent.Futures;
import com.mirerel.cleanerforwhatsapp.TrashActivity;
import com.mirerel.cleanerforwhatsapp.shared.FileOperations;

import config.ConfigClient;

import configstore.ConfigCache;
import configstore.ConfigContainer;
import configstore.ConfigFileStore;
import configstore.ConfigMetadata;

import messaging.IntentDispatcher;
import messaging.MediaDirFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import app.query.FileEntry;

public final class BackgroundTask implements Callable {

   /**
    * Values above 4, and negative ones, all reach the config-file write in the default branch.
    */
   public final int kind;
   public final Object first;
   public final Object second;

   public BackgroundTask(int kind, Object first, Object second) {
      this.kind = kind;
      this.first = first;
      this.second = second;
   }

   // Runs one of several unrelated jobs, selected by kind.
   @Override
   public final Object call() throws IOException {
      switch (this.kind) {
         case 0:
            // getUnchecked blocks this thread until the future completes and rethrows a failure as
            // an unchecked exception, so the caller receives the decoded bitmap itself rather than
            // a future.
            return Futures.getUnchecked(((DataSourceBitmapLoader) this.first).decodeBitmap((byte[]) this.second));
         case 1:
            return Futures.getUnchecked(((DataSourceBitmapLoader) this.first).loadBitmap((Uri) this.second));
         case 2:
            // Restores a trashed media file to its original location without touching the database.
            Context context = (Context) this.first;
            FileEntry entry = (FileEntry) this.second;
            ExecutorService executorService = TrashActivity.executor;
            Object fileLock = FileOperations.lock;
            FileEntry restored = null;
            // Only entries marked as trashed that still have an original path are restored; in
            // every other case null is returned and nothing changes.
            if (entry.inTrash && !TextUtils.isEmpty(entry.originalPath)) {
               File file = FileOperations.resolveLocalFile(entry);
               if (file != null && file.exists()) {
                  String newName;
                  boolean ok;
                  if (entry.originalPath.startsWith("content://")) {
                     newName = FileOperations.restoreToContentUri(context, entry, file);
                     ok = newName != null;
                  } else {
                     ok = FileOperations.copyFile(file, entry.originalPath);
                     // After a path copy, the name is the stored originalName when set; otherwise
                     // it is the last segment of originalPath, so /x/DCIM/a.jpg gives a.jpg.
                     newName = ok ? ((entry.originalName != null && !TextUtils.isEmpty(entry.originalName)) ? entry.originalName : new File(entry.originalPath).getName()) : null;
                  }
                  if (ok) {
                     // The trash copy is deleted only after the restore succeeded, and a failed
                     // delete is just logged without undoing the restore.
                     if (!file.delete()) {
                        Log.w("MediaTrashManager", "restoreMediaDeferDb: could not delete trash copy " + file.getAbsolutePath());
                     }
                     // The trash fields are cleared in memory only; the database is not updated
                     // here, so persisting the returned entry is left to the caller.
                     entry.inTrash = false;
                     entry.trashedAt = 0;
                     entry.originalPath = null;
                     if (newName != null) {
                        entry.name = newName;
                     }
                     restored = entry;
                  }
               } else {
                  Log.w("MediaTrashManager", "restoreMediaDeferDb: trash copy missing for fid=" + entry.id);
               }
            }
            // null means nothing was restored: not trashed, no original path, missing trash copy,
            // or a failed copy.
            return restored;
         case 3:
            // Delivers a messaging intent to the app's own messaging service.
            Context serviceContext = (Context) this.first;
            Intent intent = (Intent) this.second;
            IntentDispatcher dispatcher = IntentDispatcher.getInstance();
            ((ArrayDeque) dispatcher.pendingIntents).offer(intent);
            Intent eventIntent = new Intent("com.google.firebase.MESSAGING_EVENT");
            String packageName = serviceContext.getPackageName();
            eventIntent.setPackage(packageName);
            String className;
            // The resolved class name is cached on the dispatcher under its lock, so once a
            // resolution succeeds later calls skip PackageManager; a failed resolution leaves it
            // null and is retried next time.
            synchronized (dispatcher) {
               className = (String) dispatcher.serviceClassName;
               if (className == null) {
                  PackageManager packageManager = serviceContext.getPackageManager();
                  ResolveInfo resolveInfo = packageManager.resolveService(eventIntent, 0);
                  ServiceInfo serviceInfo;
                  if (resolveInfo != null && (serviceInfo = resolveInfo.serviceInfo) != null) {
                     String ownPackage = serviceContext.getPackageName();
                     if (ownPackage.equals(serviceInfo.packageName) && serviceInfo.name != null) {
                        // A leading dot marks a name relative to the package, so package
                        // com.example with .MyService becomes com.example.MyService.
                        if (serviceInfo.name.startsWith(".")) {
                           StringBuilder builder = new StringBuilder();
                           builder.append(serviceContext.getPackageName());
                           builder.append(serviceInfo.name);
                           dispatcher.serviceClassName = builder.toString();
                        } else {
                           dispatcher.serviceClassName = serviceInfo.name;
                        }
                        className = (String) dispatcher.serviceClassName;
                     } else {
                        Log.e("FirebaseMessaging", "Error resolving target intent service, skipping classname enforcement. Resolved service was: " + serviceInfo.packageName + "/" + serviceInfo.name);
                     }
                  } else {
                     Log.e("FirebaseMessaging", "Failed to resolve target intent service, skipping classname enforcement");
                  }
               }
            }
            // Without a class name, the intent is still limited to this package by setPackage.
            if (className != null) {
               eventIntent.setClassName(serviceContext.getPackageName(), className);
            }
            int resultCode;
            try {
               ComponentName component;
               // When the dispatcher asks for a wakeful start, MediaDirFilter.startService
               // launches the service; otherwise the context starts it directly.
               if (dispatcher.shouldStartWakeful(serviceContext)) {
                  component = MediaDirFilter.startService(serviceContext, eventIntent);
               } else {
                  component = serviceContext.startService(eventIntent);
               }
               // Result codes: -1 for a started service, 404 when no component matched, 401 on a
               // SecurityException, and 402 when a background start is refused.
               if (component == null) {
                  Log.e("FirebaseMessaging", "Error while delivering the message: ServiceIntent not found.");
                  resultCode = 404;
               } else {
                  resultCode = -1;
               }
            } catch (SecurityException e) {
               Log.e("FirebaseMessaging", "Error while delivering the message to the serviceIntent", e);
               resultCode = 401;
            } catch (IllegalStateException e) {
               Log.e("FirebaseMessaging", "Failed to start service while in background: " + e);
               resultCode = 402;
            }
            return Integer.valueOf(resultCode);
         case 4:
            ConfigClient client = (ConfigClient) this.first;
            u2_2 firebaseRemoteConfigSettings = (u2_2) this.second;
            ConfigMetadata metadata = client.metadata;
            Object lock = metadata.lock;
            // commit writes synchronously while the metadata lock is held, so writers that take
            // the same lock cannot interleave with it; the timeout is always stored as 60 seconds
            // and the interval comes from the settings' b.
            synchronized (lock) {
               SharedPreferences.Editor editor = metadata.preferences.edit();
               editor.putLong("fetch_timeout_in_seconds", 60L).putLong("minimum_fetch_interval_in_seconds", firebaseRemoteConfigSettings.b).commit();
            }
            return null;
         default:
            ConfigCache cache = (ConfigCache) this.first;
            ConfigContainer configContainer = (ConfigContainer) this.second;
            ConfigFileStore store = cache.store;
            synchronized (store) {
               // MODE_PRIVATE replaces any existing file; holding the store's lock keeps writers that
               // also lock it from interleaving.
               FileOutputStream stream = store.context.openFileOutput(store.fileName, Context.MODE_PRIVATE);
               // finally closes the stream even if getBytes or write throws; the IOException still
               // propagates out of call().
               try {
                  String text = configContainer.content.toString();
                  String charset = "UTF-8";
                  stream.write(text.getBytes(charset));
               } finally {
                  stream.close();
               }
            }
            return null;
      }
   }
}
