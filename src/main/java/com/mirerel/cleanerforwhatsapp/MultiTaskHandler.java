/*
 * Serves as many unrelated one-method callbacks at once, each instance carrying a tag and two
 * captured values. Each interface method reads target and arg, casts them to the types that
 * callback needs, and mostly delegates to a method on target. The methods shared by several
 * callbacks, runAction, evaluate, execute, onComplete(Task) and then(Task), switch on tag to
 * choose their behaviour, and any unlisted tag falls to the default branch. Instances hold no
 * mutable state of their own; all effects land on the objects they were given.
 */
package com.mirerel.cleanerforwhatsapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Trace;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.internal.ads.v50;
import com.google.android.gms.internal.consent_sdk.a3_2;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.mirerel.cleanerforwhatsapp.shared.AdRequestManager;
import com.mirerel.cleanerforwhatsapp.shared.AdRevenueUtils;
import com.mirerel.cleanerforwhatsapp.shared.AdmobAppOpenLoadCallback;
import com.mirerel.cleanerforwhatsapp.shared.AutoCleaner;
import com.mirerel.cleanerforwhatsapp.shared.ConfirmCallback;
import com.mirerel.cleanerforwhatsapp.shared.DatabaseCheckpointTask;
import com.mirerel.cleanerforwhatsapp.shared.MyFirebaseMessagingService;
import com.yandex.div.core.expression.local.ExpressionsRuntimeProvider;
import com.yandex.div.core.view2.errors.ErrorCollector;
import com.yandex.div.evaluable.StoredValueProvider;
import com.yandex.div.internal.widget.tabs.TabTitlesLayoutView;

import app.gallery.MediaSliderDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public final class MultiTaskHandler implements ConfirmCallback, SuccessContinuation, consent.ConsentUpdateListener, SynchronizationGuard.CriticalSection, TabTitlesLayoutView.OnScrollChangedListener, OnApplyWindowInsetsListener, events.EventListener, StoredValueProvider, Preference.OnPreferenceClickListener, OnPaidEventListener, completion.CompletionListener, OnCompleteListener, eventstore.StoreFunction, components.ComponentCreator, Continuation {
    /**
     * Chooses the branch in the switch-based methods. The values tested are 1, 4, 8, 10, 12, 13
     * and 15, and methods without a switch ignore it, so a tag only matters for the interface the
     * handler was built for.
     */
    public final int tag;
    /**
     * The main object the callback acts on. Its type differs per callback, so invoking a method
     * that does not match the captured objects fails at the cast with ClassCastException.
     */
    public final Object target;
    public final Object arg;


    public MultiTaskHandler(int tag, Object target, Object argument) {
        this.tag = tag;
        this.target = target;
        this.arg = argument;
    }

    /**
     * Writes the outcome of a fetch into shared preferences under the metadata lock. Success
     * writes status -1 plus the fetch time taken from arg, a ThrottledException writes 2, and any
     * other exception writes 1. A failed task with no exception writes nothing. The task is always
     * returned unchanged, so the continuation chain sees the original result.
     */
    private Object recordFetchStatus(Task task) {
        remotecore.FetchHandler fetchHandler = (remotecore.FetchHandler) this.target;
        Date date = (Date) this.arg;
        if (task.isSuccessful()) {
            remotecore.FetchMetadata metadata = fetchHandler.metadata;
            synchronized (metadata.lock) {
                metadata.preferences.edit().putInt("last_fetch_status", -1).putLong("last_fetch_time_in_millis", date.getTime()).apply();
            }
            return task;
        }
        Exception exception = task.getException();
        if (exception == null) {
            return task;
        }
        if (exception instanceof remote.ThrottledException) {
            remotecore.FetchMetadata throttledMetadata = fetchHandler.metadata;
            synchronized (throttledMetadata.lock) {
                throttledMetadata.preferences.edit().putInt("last_fetch_status", 2).apply();
            }
            return task;
        }
        remotecore.FetchMetadata failedMetadata = fetchHandler.metadata;
        synchronized (failedMetadata.lock) {
            failedMetadata.preferences.edit().putInt("last_fetch_status", 1).apply();
        }
        return task;
    }

    @Override // events.EventListener
    public final void forwardEvent(events.Event event) {
        events.EventListener first = (events.EventListener) this.target;
        events.EventListener second = (events.EventListener) this.arg;
        first.forwardEvent(event);
        second.forwardEvent(event);
    }

    // Loads pending events and attaches the metadata stored for each of them.
    @Override
    public final Object apply(Object db) {
        eventstore.EventStore store = (eventstore.EventStore) this.target;
        transport.EventContext request = (transport.EventContext) this.arg;
        SQLiteDatabase database = (SQLiteDatabase) db;
        eventstore.StoreConfig config = store.config;
        // Fills the batch first from the requested priority level, then tops it up from each other
        // level in enum order using only the remaining room, and stops once the batch is full.
        // With maxBatchSize 100 and 70 events at the requested level, the next level may add at
        // most 30.
        ArrayList loaded = store.loadEvents(database, request, config.maxBatchSize);
        for (Priority level : Priority.values()) {
            if (level != request.level) {
                int remaining = config.maxBatchSize - loaded.size();
                if (remaining <= 0) {
                    break;
                }
                loaded.addAll(store.loadEvents(database, request.withLevel(level), remaining));
            }
        }
        HashMap map = new HashMap();
        // Builds one id filter so a single metadata query covers every loaded event; ids 3 and 7,
        // for example, give event_id IN (3,7).
        StringBuilder sb = new StringBuilder("event_id IN (");
        for (int i = 0; i < loaded.size(); i++) {
            sb.append(((eventstore.StoredEvent) loaded.get(i)).id);
            if (i < loaded.size() - 1) {
                sb.append(',');
            }
        }
        sb.append(')');
        Cursor cursorQuery = database.query("event_metadata", new String[]{"event_id", "name", "value"}, sb.toString(), null, null, null, null);
        try {
            while (cursorQuery.moveToNext()) {
                long eventId = cursorQuery.getLong(0);
                // Rows are grouped by event id, so an event with several metadata rows collects
                // all of them.
                Set<eventstore.EventMetadata> entries = (Set) map.get(eventId);
                if (entries == null) {
                    entries = new HashSet();
                    map.put(eventId, entries);
                }
                entries.add(new eventstore.EventMetadata(cursorQuery.getString(1), cursorQuery.getString(2)));
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            cursorQuery.close();
        }
        // Each event that has metadata is rebuilt with every name and value added, then swapped in
        // place through the iterator so batch order is kept. Events without metadata stay as
        // loaded.
        ListIterator listIterator = loaded.listIterator();
        while (listIterator.hasNext()) {
            eventstore.StoredEvent storedEvent = (eventstore.StoredEvent) listIterator.next();
            long id = storedEvent.id;
            if (map.containsKey(id)) {
                v50 builder = storedEvent.event.toBuilder();
                for (eventstore.EventMetadata entry : (Set<eventstore.EventMetadata>) map.get(id)) {
                    builder.a(entry.name, entry.value);
                }
                listIterator.set(new eventstore.StoredEvent(id, storedEvent.context, builder.b()));
            }
        }
        return loaded;
    }

    @Override
    public final void onChoice(boolean confirmed) {
        GalleryActivity.GalleryFragment galleryFragment = (GalleryActivity.GalleryFragment) this.target;
        new DeleteFilesTask(galleryFragment, galleryFragment.getActivity(), confirmed, galleryFragment.getArguments().getInt("section_number")).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ArrayList[]{(ArrayList) this.arg});
    }

    @Override
    public final void runAction() {
        switch (this.tag) {
            case 1:
                MainActivity mainActivity = (MainActivity) this.target;
                a3_2 consentInformation = (a3_2) this.arg;
                consentInformation.a();
                if (!mainActivity.destroyed && !mainActivity.isFinishing()) {
                    consentui.ConsentForms.show(mainActivity, new ConsentResultCallback(mainActivity, 0));
                }
                return;
            default:
                SettingsActivity.GeneralPreferenceFragment.handleConsentInfo((SettingsActivity.GeneralPreferenceFragment) this.target, (consent.ConsentInfo) this.arg);
                return;
        }
    }

    @Override
    public final Object evaluate(lookup.ComponentLookup visitor) {
        String value = "";
        switch (this.tag) {
            case 10:
                String name = (String) this.target;
                versioninfo.VersionExtractor builtinFunction = (versioninfo.VersionExtractor) this.arg;
                Context context = (Context) visitor.get(Context.class);
                switch (builtinFunction.kind) {
                    case 20: {
                        ApplicationInfo applicationInfo = context.getApplicationInfo();
                        if (applicationInfo != null) {
                            value = String.valueOf(applicationInfo.targetSdkVersion);
                            break;
                        }
                        break;
                    }
                    case 21: {
                        ApplicationInfo applicationInfo = context.getApplicationInfo();
                        if (applicationInfo != null) {
                            value = String.valueOf(applicationInfo.minSdkVersion);
                            break;
                        }
                        break;
                    }
                    // Kind 22 reports a form factor by checking television, watch, automotive and
                    // then embedded, and returns the first match. Embedded is only queried from
                    // API level 26 (O) upward, and a device matching none of them gets the empty
                    // value.
                    case 22:
                        int sdkInt = Build.VERSION.SDK_INT;
                        if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
                            return new versions.VersionEntry(name, "tv");
                        }
                        if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
                            return new versions.VersionEntry(name, "watch");
                        }
                        if (context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
                            return new versions.VersionEntry(name, "auto");
                        }
                        if (sdkInt >= Build.VERSION_CODES.O && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
                            return new versions.VersionEntry(name, "embedded");
                        }
                        break;
                    default:
                        // Any other kind reports the installing package with spaces and slashes
                        // turned into underscores, so an installer name like a.b c/d becomes
                        // a.b_c_d. An app with no recorded installer keeps the empty value.
                        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                        if (installerPackageName != null) {
                            value = installerPackageName.replace(' ', '_').replace('/', '_');
                            break;
                        }
                        break;
                }
                return new versions.VersionEntry(name, value);
            default:
                String sectionName = (String) this.target;
                components.ComponentEntry template = (components.ComponentEntry) this.arg;
                try {
                    // endSection runs in finally so the trace section is closed even when the
                    // creator throws, keeping begin and end calls paired on this thread.
                    Trace.beginSection(sectionName);
                    return template.creator.evaluate(visitor);
                } finally {
                    Trace.endSection();
                }
        }
    }

    public Object e(String name) {
        return ExpressionsRuntimeProvider.a((ExpressionsRuntimeProvider) this.target, (ErrorCollector) this.arg, name);
    }

    @Override
    public final Object execute() {
        switch (this.tag) {
            case 15:
                uploader.UploadScheduler scheduler = (uploader.UploadScheduler) this.target;
                Iterable iterable = (Iterable) this.arg;
                eventstore.EventStore eventStore = (eventstore.EventStore) scheduler.store;
                if (iterable.iterator().hasNext()) {
                    eventStore.getDatabase().compileStatement("DELETE FROM events WHERE _id in " + eventstore.EventStore.toInClause(iterable)).execute();
                }
                return null;
            default:
                uploader.UploadScheduler dropScheduler = (uploader.UploadScheduler) this.target;
                for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) this.arg).entrySet()) {
                    ((eventstore.EventStore) dropScheduler.dropRecorder).recordDroppedEvent(((Integer) entry.getValue()).intValue(), LogEventDropped.Reason.INVALID_PAYLOD, (String) entry.getKey());
                }
                return null;
        }
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        MediaSliderDialog dialog = (MediaSliderDialog) this.target;
        View spacer = (View) this.arg;
        Insets insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
        int bottom = insets.bottom;
        dialog.insetTop = insets.top;
        View details = dialog.detailsView;
        if (details != null && details.getPaddingBottom() != bottom) {
            View detailsView = dialog.detailsView;
            detailsView.setPadding(detailsView.getPaddingLeft(), dialog.detailsView.getPaddingTop(), dialog.detailsView.getPaddingRight(), bottom);
        }
        if (spacer != null && spacer.getLayoutParams().height != bottom) {
            spacer.getLayoutParams().height = bottom;
            // setLayoutParams is called again after the height is changed in place, so the view
            // requests a new layout.
            spacer.setLayoutParams(spacer.getLayoutParams());
        }
        ViewGroup viewGroup = dialog.pager;
        if (viewGroup != null) {
            // Only the children that the pager's inner RecyclerView currently holds are updated
            // here.
            RecyclerView recyclerView = (RecyclerView) viewGroup.getChildAt(0);
            if (recyclerView != null) {
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    dialog.applyTopPadding(recyclerView.getChildAt(i));
                }
            }
        }
        return windowInsetsCompat;
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        switch (this.tag) {
            case 4:
                AdRequestManager.onFetchComplete((AdRequestManager) this.target, (remoteconfig.RemoteConfig) this.arg, task);
                break;
            default:
                ((messaging.IntentReceiver) this.target).handleIntent((Intent) this.arg);
                break;
        }
    }

    @Override // com.google.android.gms.ads.OnPaidEventListener
    public final void onPaidEvent(AdValue adValue) {
        AdmobAppOpenLoadCallback admobAppOpenLoadCallback = (AdmobAppOpenLoadCallback) this.target;
        AppOpenAd appOpenAd = (AppOpenAd) this.arg;
        AdRevenueUtils.reportAdmobRevenue(admobAppOpenLoadCallback.manager.app, "app_open", "app_open", adValue, appOpenAd.getResponseInfo());
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        return SettingsActivity.GeneralPreferenceFragment.handlePreferenceClick((SettingsActivity.GeneralPreferenceFragment) this.target, (String) this.arg, preference);
    }

    @Override
    public final Task then(Object obj) {
        remotecore.SettingsCache cache = (remotecore.SettingsCache) this.target;
        remotecore.SettingsSnapshot snapshot = (remotecore.SettingsSnapshot) this.arg;
        synchronized (cache) {
            cache.cachedTask = Tasks.forResult(snapshot);
        }
        return Tasks.forResult(snapshot);
    }

    @Override
    public void onComplete() {
        MyFirebaseMessagingService service = (MyFirebaseMessagingService) this.target;
        String data = (String) this.arg;
        Thread thread = new Thread(new DatabaseCheckpointTask(service, 1));
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Context applicationContext = service.getApplicationContext();
        if (AutoCleaner.instance == null) {
            AutoCleaner autoCleaner = new AutoCleaner();
            autoCleaner.context = applicationContext;
            AutoCleaner.instance = autoCleaner;
        }
        AutoCleaner.instance.runAutoClean(data);
    }


    @Override // com.google.android.gms.tasks.Continuation
    public final Object then(Task task) throws Exception {
        switch (this.tag) {
            case 8:
                messaging.RequestDeduplicator deduplicator = (messaging.RequestDeduplicator) this.target;
                String key = (String) this.arg;
                synchronized (deduplicator) {
                    ((ArrayMap) deduplicator.pending).remove(key);
                }
                return task;
            case 12:
                return recordFetchStatus(task);
            case 13:
                return ((remotecore.FetchHandler) this.target).continueFetch(task, 0L, (HashMap) this.arg);
            default:
                // Handles the outcome of opening the stream connection and schedules the next attempt.
                remotecore.StreamHandler streamHandler = (remotecore.StreamHandler) this.target;
                Task<HttpURLConnection> connectionTask = (Task) this.arg;
                // Stays null until a response code is read, so a failure before any response
                // counts as retryable in the handlers below.
                Integer statusCode = null;
                HttpURLConnection connection = null;
                int responseCode;
                try {
                    // A failed connection task becomes an IOException, so it takes the same
                    // cleanup and retry path as a network error.
                    if (!connectionTask.isSuccessful()) {
                        throw new IOException(connectionTask.getException());
                    }
                    synchronized (streamHandler) {
                        streamHandler.connecting = true;
                    }
                    connection = connectionTask.getResult();
                    responseCode = connection.getResponseCode();
                    statusCode = Integer.valueOf(responseCode);
                    // On 200 the retry count is reset to 8 and the backoff is cleared before the
                    // listener is opened.
                    if (responseCode == 200) {
                        synchronized (streamHandler) {
                            streamHandler.retriesLeft = 8;
                        }
                        streamHandler.fetchMetadata.setBackoff(0, remotecore.FetchMetadata.NO_BACKOFF);
                        streamHandler.openListener(connection).listen();
                    }
                } catch (IOException unused) {
                    remotecore.StreamHandler.closeConnection(connection);
                    synchronized (streamHandler) {
                        streamHandler.connecting = false;
                    }
                    boolean retryOnError = statusCode == null || remotecore.StreamHandler.isRetryable(statusCode.intValue());
                    if (retryOnError) {
                        Date date = new Date(System.currentTimeMillis());
                        streamHandler.applyBackoff(date);
                    }
                    // When retryOnError is false, statusCode is non-null, so the unboxing here and
                    // below cannot throw NullPointerException.
                    if (retryOnError || statusCode.intValue() == 200) {
                        streamHandler.onRetry();
                    } else {
                        String errorMessage = String.format("Unable to connect to the server. Try again in a few minutes. HTTP status code: %d", statusCode);
                        // A 403 response replaces the generic text with the body read from the
                        // connection's error stream.
                        if (statusCode.intValue() == 403) {
                            errorMessage = remotecore.StreamHandler.readErrorMessage(connection.getErrorStream());
                        }
                        new remote.ServerError(statusCode.intValue(), errorMessage, 0);
                        streamHandler.onFailure();
                    }
                    return Tasks.forResult(null);
                } catch (Throwable th) {
                    remotecore.StreamHandler.closeConnection(connection);
                    synchronized (streamHandler) {
                        streamHandler.connecting = false;
                    }
                    boolean retryOnFailure = statusCode == null || remotecore.StreamHandler.isRetryable(statusCode.intValue());
                    if (retryOnFailure) {
                        streamHandler.applyBackoff(new Date(System.currentTimeMillis()));
                    }
                    if (retryOnFailure || statusCode.intValue() == 200) {
                        streamHandler.onRetry();
                    } else {
                        String failureMessage = String.format("Unable to connect to the server. Try again in a few minutes. HTTP status code: %d", statusCode);
                        if (statusCode.intValue() == 403) {
                            failureMessage = remotecore.StreamHandler.readErrorMessage(connection.getErrorStream());
                        }
                        new remote.ServerError(statusCode.intValue(), failureMessage, 0);
                        streamHandler.onFailure();
                    }
                    throw th;
                }
                // Normal path after the try. A 200 response also goes to onRetry rather than
                // onFailure, and backoff is applied only when isRetryable accepts the response
                // code.
                remotecore.StreamHandler.closeConnection(connection);
                synchronized (streamHandler) {
                    streamHandler.connecting = false;
                }
                boolean retryable = remotecore.StreamHandler.isRetryable(responseCode);
                if (retryable) {
                    streamHandler.applyBackoff(new Date(System.currentTimeMillis()));
                }
                if (retryable || responseCode == 200) {
                    streamHandler.onRetry();
                    return Tasks.forResult(null);
                }
                String message = String.format("Unable to connect to the server. Try again in a few minutes. HTTP status code: %d", statusCode);
                if (responseCode == 403) {
                    message = remotecore.StreamHandler.readErrorMessage(connection.getErrorStream());
                }
                new remote.ServerError(responseCode, message, 0);
                streamHandler.onFailure();
                return Tasks.forResult(null);
        }
    }
}
