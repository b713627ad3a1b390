/*
 * Routes many single-method callback interfaces through one object: each constructor stores three
 * untyped argument slots and a caseId, and whichever interface method is invoked casts those slots
 * to the types its case expects. The main data path is event storage: execute inserts an event
 * inside a store transaction through a nested instance built with caseId 16, then schedules work
 * for the transport context. Case 17 reads stored events back and rebuilds chunked payloads, and
 * case 18 turns dropped-event rows into a client report. Other entry points handle purchase
 * acknowledgement, ad revenue, window insets, remote-config and messaging task chains, and
 * analytics bundles, all sharing only the four final fields set at construction.
 */
package app.callbacks;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.os.CancellationSignal;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.transition.FragmentTransitionSupport;
import androidx.transition.Transition;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.internal.ads.v50;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import messaging.MessagingInstance;
import com.mirerel.cleanerforwhatsapp.PremiumActivity;
import com.mirerel.cleanerforwhatsapp.SplashscreenActivity;
import com.mirerel.cleanerforwhatsapp.TrashActivity;
import com.mirerel.cleanerforwhatsapp.shared.AdRevenueUtils;
import com.mirerel.cleanerforwhatsapp.shared.BillingHelper;
import com.mirerel.cleanerforwhatsapp.shared.BillingManager;
import com.mirerel.cleanerforwhatsapp.shared.BundleWriter;
import com.mirerel.cleanerforwhatsapp.shared.NativeAdWaterfall;
import com.mirerel.cleanerforwhatsapp.shared.PremiumHelper;
import com.mirerel.cleanerforwhatsapp.shared.RequestTask;

import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import config.ConfigSnapshot;
import config.RealtimeClient;
import core.AppInstance;
import dispatch.SubscriberNotifier;
import events.EncodedPayload;
import events.EventRecord;
import events.TransportTarget;
import handlers.ResultHandler;
import installations.InstallationToken;
import logging.LogUtil;
import metrics.ClientReport;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import metrics.DroppedEvent;
import metrics.GlobalUsage;
import metrics.HomeAdapter;
import metrics.SourceMetrics;
import metrics.StorageUsage;

import org.json.JSONException;
import org.json.JSONObject;

import eventstore.EventStore;
import eventstore.StoreConfig;
import eventstore.StoreFunction;
import eventstore.StoredEvent;
import picker.FolderPickCallback;
import com.google.android.datatransport.runtime.util.PriorityMapping;
import purchase.AcknowledgeListener;
import remote.IntentDispatcher;
import remote.RolloutsSubscriptionHandler;
import remote.StoredToken;
import remoteconfig.ActivationContinuation;
import remoteconfig.RemoteConfig;
import remoteconfig.RemoteConfigClientException;
import remoteconfig.RemoteConfigException;
import reports.ReportBuilder;
import scheduling.EventScheduler;
import app.util.TaggedWrapper;
import subscribers.RolloutsSubscriber;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection;
import util.PathUtils;
import com.google.android.datatransport.Priority;
import transport.PayloadEncoding;

import yads.bo2;
import yads.jd1;
import yads.t72;
import yads.tp1;

/**
 * Single class behind many one-method callbacks. Where several interfaces share a method (apply,
 * onAcknowledged, onPaidEvent, then), caseId picks the behaviour, and the three argument slots
 * hold different types per case. Methods that serve only one interface ignore caseId, except
 * writeTo, which also picks by caseId.
 */
public final class DispatchCallback implements bo2, tp1, CancellationSignal.OnCancelListener, AcknowledgeListener, OnApplyWindowInsetsListener, OnPaidEventListener, BundleWriter, SuccessContinuation, Continuation, OnSuccessListener, CriticalSection, StoreFunction, FunctionWithThrowable {

    /**
     * Selects the branch in apply, onAcknowledged, onPaidEvent, then(Task) and writeTo. Any id not
     * matched by a case runs that method's default branch, which then casts the slots to its own
     * types and throws ClassCastException if they do not match.
     */
    public final int caseId;
    /**
     * The slots have no fixed type; each method casts them. The constructor used and the order of
     * its arguments must therefore match what the receiving method reads from each slot.
     */
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;

    /**
     * The parameter order is swapped: the first String goes into secondArg and the second into
     * firstArg, so a caller writing (a, b, c, id) gets firstArg b and secondArg a.
     */
    public DispatchCallback(String secondArg, String firstArg, Comparable thirdArg, int caseId) {
        this.caseId = caseId;
        this.secondArg = secondArg;
        this.firstArg = firstArg;
        this.thirdArg = thirdArg;
    }

    @Override
    public void a(Object result) {
        // Passes the three slots and the String result to jd1.a unchanged; the casts here are the
        // only work done.
        jd1.a((jd1) firstArg, (String) secondArg, (ResultHandler) thirdArg, (String) result);
    }

    @Override
    public Object apply(Object input) {
        // Cases 16 to 18 expect the input to be the open SQLiteDatabase or a query Cursor supplied
        // by EventStore.inTransaction or a query helper. Any other caseId passes the slots and an
        // ActivityManager to a0_2.a.
        switch (caseId) {
            case 16: {
                EventStore store = (EventStore) firstArg;
                EventRecord event = (EventRecord) secondArg;
                EncodedPayload payload = event.payload;
                String transportName = event.transportName;
                TransportTarget context = (TransportTarget) thirdArg;
                SQLiteDatabase db = (SQLiteDatabase) input;

                StoreConfig config = store.config;

                // Current database size is page_count times page_size. For example, 2,000 pages of
                // 4,096 bytes is 8,192,000 bytes, and that total is compared with maxStorageBytes
                // before anything is written.
                long pageCount = store.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong();
                long pageSize = store.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong();

                // When the limit is reached, one event is recorded as dropped with reason
                // CACHE_FULL and -1 is returned in place of a row id, so no rows are inserted for
                // it.
                if (pageCount * pageSize >= config.maxStorageBytes) {
                    store.recordDroppedEvent(1L, LogEventDropped.Reason.CACHE_FULL, transportName);
                    return -1L;
                } else {
                    // An existing transport_contexts row is reused. Only a context with no row is
                    // inserted, with next_request_ms 0 and extras stored as Base64 text (flag 0 is
                    // Base64.DEFAULT); the extras column is left empty when extras is null.
                    Long contextId = EventStore.getContextId(db, context);
                    if (contextId == null) {
                        ContentValues values = new ContentValues();
                        values.put("backend_name", context.backendName);
                        values.put("priority", PriorityMapping.toInt(context.priority));
                        values.put("next_request_ms", 0);
                        byte[] blob = context.extras;
                        if (blob != null) {
                            values.put("extras", Base64.encodeToString(blob, 0));
                        }
                        contextId = db.insert("transport_contexts", null, values);
                    }

                    int maxChunkSize = config.maxBlobSize;
                    byte[] payloadBytes = payload.bytes;
                    // Payloads of up to maxBlobSize bytes are stored inline in the events row.
                    // Larger payloads leave an empty byte array in the payload column and are
                    // written as chunks to event_payloads.
                    boolean payloadInline = payloadBytes.length <= maxChunkSize;

                    ContentValues values = new ContentValues();
                    values.put("context_id", contextId);
                    values.put("transport_name", transportName);
                    values.put("timestamp_ms", event.eventMillis);
                    values.put("uptime_ms", event.uptimeMillis);
                    values.put("payload_encoding", payload.encoding.name);
                    values.put("code", event.code);
                    values.put("num_attempts", 0);
                    values.put("inline", payloadInline);
                    values.put("payload", payloadInline ? payloadBytes : new byte[0]);
                    values.put("product_id", event.productId);
                    values.put("pseudonymous_id", event.pseudonymousId);
                    values.put("experiment_ids_clear_blob", event.experimentIdsClear);
                    values.put("experiment_ids_encrypted_blob", event.experimentIdsEncrypted);

                    // The returned row id links the chunk and metadata rows to this event, so
                    // those inserts must follow this one.
                    long eventId = db.insert("events", null, values);

                    if (!payloadInline) {
                        // Chunks are numbered from 1, and each holds maxChunkSize bytes except
                        // possibly the last. For example, 2,500 bytes with maxBlobSize 1,000 gives
                        // ceil(2.5) = 3 chunks covering bytes 0-999, 1000-1999 and 2000-2499, with
                        // sequence_num 1, 2 and 3.
                        int chunks = (int) Math.ceil((double) payloadBytes.length / maxChunkSize);
                        for (int i = 1; i <= chunks; i++) {
                            byte[] chunk = Arrays.copyOfRange(
                                    payloadBytes,
                                    (i - 1) * maxChunkSize,
                                    Math.min(i * maxChunkSize, payloadBytes.length)
                            );
                            ContentValues chunkValues = new ContentValues();
                            chunkValues.put("event_id", eventId);
                            chunkValues.put("sequence_num", i);
                            chunkValues.put("bytes", chunk);
                            db.insert("event_payloads", null, chunkValues);
                        }
                    }

                    // One event_metadata row is written per metadata entry; an empty map writes
                    // none.
                    for (Map.Entry<String, String> entry : Collections.unmodifiableMap(event.metadata).entrySet()) {
                        ContentValues meta = new ContentValues();
                        meta.put("event_id", eventId);
                        meta.put("name", entry.getKey());
                        meta.put("value", entry.getValue());
                        db.insert("event_metadata", null, meta);
                    }

                    // This id travels back through inTransaction to execute.
                    return eventId;
                }
            }

            case 17: {
                EventStore eventStore = (EventStore) firstArg;
                // Case 17 appends one StoredEvent per cursor row to the list in secondArg. Columns
                // are read by position: 0 is the event id, 1 the transport name, 4 the payload
                // encoding, 5 the inline payload and 7 the inline flag. Columns 6 and 8 to 11 are
                // optional, so the producing query must select them in exactly this order.
                ArrayList eventList = (ArrayList) secondArg;   // The list to populate
                TransportTarget context = (TransportTarget) thirdArg;
                Cursor eventCursor = (Cursor) input;

                while (eventCursor.moveToNext()) {
                    long eventId = eventCursor.getLong(0);
                    // The inline flag is stored as an integer, and any nonzero value counts as
                    // inline.
                    boolean inline = eventCursor.getInt(7) != 0;

                    v50 builder = new v50();
                    builder.f = new HashMap<>();

                    String transportName = eventCursor.getString(1);
                    // A null transport name aborts the loop with NullPointerException; events from
                    // earlier rows stay in the caller's list.
                    if (transportName == null) {
                        throw new NullPointerException("Null transportName");
                    }
                    builder.a = transportName;
                    builder.d_3 = eventCursor.getLong(2);
                    builder.e = eventCursor.getLong(3);

                    if (inline) {
                        // Inline payload
                        String extrasStr = eventCursor.getString(4);
                        // A NULL encoding column falls back to EventStore.DEFAULT_ENCODING; the
                        // non-inline branch below does the same.
                        PayloadEncoding extras = (extrasStr == null) ? EventStore.DEFAULT_ENCODING : new PayloadEncoding(extrasStr);
                        byte[] payloadBytes = eventCursor.getBlob(5);
                        builder.c = new EncodedPayload(extras, payloadBytes);
                    } else {
                        // Non-inline payload (split into chunks)
                        String extrasStr = eventCursor.getString(4);
                        PayloadEncoding extras = (extrasStr == null) ? EventStore.DEFAULT_ENCODING : new PayloadEncoding(extrasStr);

                        // Ordering by sequence_num puts the chunks back in the order case 16 wrote
                        // them.
                        Cursor payloadCursor = eventStore.getDatabase().query(
                                "event_payloads",
                                new String[]{"bytes"},
                                "event_id = ?",
                                new String[]{String.valueOf(eventId)},
                                null, null,
                                "sequence_num"
                        );
                        try {
                            ArrayList<byte[]> chunks = new ArrayList<>();
                            int totalLength = 0;
                            // The first pass sums chunk lengths so the array can be sized exactly,
                            // and the second pass copies each chunk at a running offset. Chunks of
                            // 1,000, 1,000 and 500 bytes give a 2,500-byte array filled at offsets
                            // 0, 1000 and 2000. With no chunk rows, the payload is an empty array.
                            while (payloadCursor.moveToNext()) {
                                byte[] chunk = payloadCursor.getBlob(0);
                                chunks.add(chunk);
                                totalLength += chunk.length;
                            }
                            byte[] fullPayload = new byte[totalLength];
                            int offset = 0;
                            for (int i = 0; i < chunks.size(); i++) {
                                byte[] chunk = (byte[]) chunks.get(i);
                                System.arraycopy(chunk, 0, fullPayload, offset, chunk.length);
                                offset += chunk.length;
                            }
                            byte[] payloadBytes = fullPayload;
                            builder.c = new EncodedPayload(extras, payloadBytes);
                        } finally {
                            // Closing in finally releases the chunk cursor even when reading a
                            // blob throws.
                            payloadCursor.close();
                        }
                    }

                    // Optional columns are copied only when not NULL, so a missing value leaves
                    // that builder field as it was.
                    if (!eventCursor.isNull(6)) {
                        builder.b = eventCursor.getInt(6);
                    }
                    if (!eventCursor.isNull(8)) {
                        builder.g = eventCursor.getInt(8);
                    }
                    if (!eventCursor.isNull(9)) {
                        builder.h = eventCursor.getString(9);
                    }
                    if (!eventCursor.isNull(10)) {
                        builder.i = eventCursor.getBlob(10);
                    }
                    if (!eventCursor.isNull(11)) {
                        builder.j = eventCursor.getBlob(11);
                    }

                    EventRecord eventInternal = builder.b();
                    // The record is paired with its row id and with the TransportTarget passed in
                    // thirdArg, not one read from the row.
                    eventList.add(new StoredEvent(eventId, context, eventInternal));
                }

                // Results reach the caller only through the list in secondArg.
                return null;
            }

            case 18: {
                EventStore storeG = (EventStore) firstArg;  // Store
                HashMap droppedMap = (HashMap) secondArg;   // Map to track dropped events
                ReportBuilder repo = (ReportBuilder) thirdArg; // Holder of the report parts
                // Case 18 fills the report holder in thirdArg in place: it collects source metrics
                // into repo.sourceMetrics and sets primary, cache and store before building the
                // ClientReport from those fields.
                ArrayList<SourceMetrics> tempClientMetrics = (ArrayList) repo.sourceMetrics;  // List to fill
                Cursor cursor = (Cursor) input;                // Cursor of dropped events

                // Build map of dropped reasons
                while (cursor.moveToNext()) {
                    // Each row carries a transport name, a reason code and a long, read from
                    // columns 0, 1 and 2.
                    String transport = cursor.getString(0);
                    int reasonCode = cursor.getInt(1);
                    LogEventDropped.Reason reason;
                    long minTs;

                    // Codes 0 to 6 map one-to-one to the listed reasons. Any other code is logged
                    // and counted as REASON_UNKNOWN rather than failing, so code 9 yields
                    // REASON_UNKNOWN.
                    switch (reasonCode) {
                        case 0:
                            reason = LogEventDropped.Reason.REASON_UNKNOWN;
                            break;
                        case 1:
                            reason = LogEventDropped.Reason.MESSAGE_TOO_OLD;
                            break;
                        case 2:
                            reason = LogEventDropped.Reason.CACHE_FULL;
                            break;
                        case 3:
                            reason = LogEventDropped.Reason.PAYLOAD_TOO_BIG;
                            break;
                        case 4:
                            reason = LogEventDropped.Reason.MAX_RETRIES_REACHED;
                            break;
                        case 5:
                            reason = LogEventDropped.Reason.INVALID_PAYLOD;
                            break;
                        case 6:
                            reason = LogEventDropped.Reason.SERVER_ERROR;
                            break;
                        default:
                            LogUtil.warn("SQLiteEventStore", "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN", reasonCode);
                            reason = LogEventDropped.Reason.REASON_UNKNOWN;
                    }

                    minTs = cursor.getLong(2);
                    // The first row for a transport creates its list and later rows append to it.
                    // A transport with three dropped rows therefore yields one SourceMetrics
                    // holding three entries.
                    if (!droppedMap.containsKey(transport)) {
                        droppedMap.put(transport, new ArrayList<>());
                    }
                    List<DroppedEvent> logEventDroppedList = (List) droppedMap.get(transport);
                    logEventDroppedList.add(new DroppedEvent(minTs, reason));
                }

                // Build per-source metrics
                for (Map.Entry entry : (Set<Map.Entry>) droppedMap.entrySet()) {
                    SourceMetrics sourceMetrics = new SourceMetrics(
                            (String) entry.getKey(),
                            Collections.unmodifiableList((List) entry.getValue())
                    );
                    tempClientMetrics.add(sourceMetrics);
                }

                long count = storeG.clock.getTime();
                // The current clock time is passed into a second inTransaction call through q_2,
                // and its result becomes the report's first part.
                HomeAdapter guagemetirc = (HomeAdapter) storeG.inTransaction(new androidx.media3.common.q_2(count));
                repo.primary = guagemetirc;

                long pageCount = storeG.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong();
                long pageSize = storeG.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong();

                // Size is measured with the same page arithmetic as case 16, and the limit stored
                // next to it is StoreConfig.DEFAULT.maxStorageBytes.
                long maxByteSize = StoreConfig.DEFAULT.maxStorageBytes;
                StorageUsage globalMetrics = new StorageUsage(pageCount * pageSize, maxByteSize);

                GlobalUsage cacheMetrics = new GlobalUsage(globalMetrics);
                repo.cache = cacheMetrics;
                repo.store = (String) storeG.packageNameProvider.get();

                // Return the assembled report
                return new ClientReport(
                        (HomeAdapter) repo.primary,
                        Collections.unmodifiableList(tempClientMetrics),
                        (GlobalUsage) repo.cache,
                        (String) repo.store
                );
            }

            default:
                // Unmatched ids pass the slots and the ActivityManager input to a0_2.a and return
                // its result.
                return io.appmetrica.analytics.screenshot.impl.a0_2.a((io.appmetrica.analytics.screenshot.impl.d0_2) firstArg, (io.appmetrica.analytics.screenshot.impl.a0_2) secondArg, (io.appmetrica.analytics.screenshot.impl.n_2) thirdArg, (ActivityManager) input);
        }
    }

    @Override
    public void onAcknowledged() {
        // Case 3 runs for PremiumActivity and the default branch for BillingManager. In both,
        // purchase.a() decides the path: monthly_plan or yearly_plan purchases are posted to the
        // server, and other purchases go to BillingHelper.reportPurchase with the old token. Only
        // case 3 handles lifetime.
        switch (caseId) {
            case 3:
                PremiumActivity activity = (PremiumActivity) firstArg;
                Purchase purchase = (Purchase) thirdArg;
                String oldPurchaseToken = (String) secondArg;

                boolean isAcknowledged = purchase.c.optBoolean("acknowledged", true);
                String skus = purchase.a().toString();

                if (!purchase.a().contains("monthly_plan") && !purchase.a().contains("yearly_plan")) {
                    // A lifetime purchase grants premium, logs the purchase with the activity's
                    // analytics, source, price and currency, and clears pendingPurchase before
                    // restarting from SplashscreenActivity.
                    if (purchase.a().contains("lifetime")) {
                        PremiumHelper.grantLifetimePremium(activity);
                        BillingHelper.logPurchase(activity, activity.analytics, activity.source, "lifetime", activity.price, activity.currency, oldPurchaseToken);
                        activity.pendingPurchase = null;
                        // The restarting flag keeps a repeated callback from launching the splash
                        // screen twice. NEW_TASK with CLEAR_TASK, followed by finishAffinity,
                        // clears the back stack so the app starts over after premium is granted.
                        if (!activity.restarting) {
                            activity.restarting = true;
                            Intent intent = new Intent(activity, SplashscreenActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            activity.startActivity(intent);
                            activity.finishAffinity();
                        }
                    } else {
                        BillingHelper.reportPurchase(oldPurchaseToken);
                    }
                } else {
                    try {
                        // The purchase's raw JSON in field a is parsed, and eight of its fields
                        // are copied into a String map with booleans as "1" or "0". RequestTask
                        // then posts the map on the thread-pool executor to
                        // BillingHelper.serverUrl.
                        JSONObject jo = new JSONObject(purchase.a);
                        String orderId = jo.getString("orderId");
                        String packageName = jo.getString("packageName");
                        String productId2 = jo.getString("productId");
                        String purchaseTime = jo.getString("purchaseTime");
                        String purchaseState = jo.getString("purchaseState");
                        String purchaseToken2 = jo.getString("purchaseToken");
                        // getString and getBoolean throw JSONException for a missing key. One
                        // absent field, such as autoRenewing, skips the post entirely and falls
                        // back to reportPurchase.
                        boolean autoRenewing = jo.getBoolean("autoRenewing");
                        boolean acknowledged = jo.getBoolean("acknowledged");

                        HashMap<String, String> data = new HashMap<>();
                        data.put("orderId", orderId);
                        data.put("packageName", packageName);
                        data.put("productId", productId2);
                        data.put("purchaseTime", purchaseTime);
                        data.put("purchaseState", purchaseState);
                        data.put("purchaseToken", purchaseToken2);
                        data.put("autoRenewing", autoRenewing ? "1" : "0");
                        data.put("acknowledged", acknowledged ? "1" : "0");

                        RequestTask rt = new RequestTask(activity, data);
                        rt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, BillingHelper.serverUrl(activity));
                    } catch (JSONException e) {
                        BillingHelper.reportPurchase(oldPurchaseToken);
                        e.printStackTrace();
                    }
                }
                break;

            default:
                BillingManager bm = (BillingManager) firstArg;
                Purchase purchase2 = (Purchase) thirdArg;
                String oldPurchaseToken2 = (String) secondArg;

                // This path matches case 3 but has no lifetime check: every non-subscription
                // purchase goes to reportPurchase. RequestTask is given the BillingManager, and
                // the URL comes from bm.activity.
                if (!purchase2.a().contains("yearly_plan") && !purchase2.a().contains("monthly_plan")) {
                    BillingHelper.reportPurchase(oldPurchaseToken2);
                } else {
                    try {
                        JSONObject jo = new JSONObject(purchase2.a);
                        String orderId = jo.getString("orderId");
                        String packageName = jo.getString("packageName");
                        String productId2 = jo.getString("productId");
                        String purchaseTime = jo.getString("purchaseTime");
                        String purchaseState = jo.getString("purchaseState");
                        String purchaseToken2 = jo.getString("purchaseToken");
                        boolean autoRenewing = jo.getBoolean("autoRenewing");
                        boolean acknowledged = jo.getBoolean("acknowledged");

                        HashMap<String, String> data = new HashMap<>();
                        data.put("orderId", orderId);
                        data.put("packageName", packageName);
                        data.put("productId", productId2);
                        data.put("purchaseTime", purchaseTime);
                        data.put("purchaseState", purchaseState);
                        data.put("purchaseToken", purchaseToken2);
                        data.put("autoRenewing", autoRenewing ? "1" : "0");
                        data.put("acknowledged", acknowledged ? "1" : "0");

                        RequestTask rt = new RequestTask(bm, data);
                        rt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, BillingHelper.serverUrl(bm.activity));
                    } catch (JSONException e) {
                        BillingHelper.reportPurchase(oldPurchaseToken2);
                        e.toString();
                    }
                }
                break;
        }
    }

    public void c(JSONObject response) {
        // Passes the three slots and the JSON response to t72.a unchanged.
        t72.a((t72) firstArg, (CountDownLatch) secondArg, (ArrayList) thirdArg, response);
    }

    @Override
    public Object execute() {
        // Runs as a critical section. It stores the event through a nested callback with caseId 16
        // inside a store transaction, then asks the work scheduler to schedule the transport
        // context.
        EventScheduler scheduler = (EventScheduler) firstArg;
        TransportTarget transportContext = (TransportTarget) secondArg;
        EventRecord eventInternal = (EventRecord) thirdArg;

        EventStore store = (EventStore) scheduler.eventStore;
        Priority priority = transportContext.priority;

        if (Log.isLoggable(LogUtil.tag("SQLiteEventStore"), 3)) {
            new StringBuilder("Storing event with priority=").append(priority);
        }

        // Insert the event into the store inside a transaction
        long eventID = (Long) store.inTransaction(new DispatchCallback(store, eventInternal, transportContext, 16));

        scheduler.workScheduler.schedule(transportContext, 1, false);

        return null;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View windowsView, WindowInsetsCompat windowInsetsCompat) {
        // The top system-bar inset becomes the top padding of the view in secondArg. The bottom
        // inset becomes the bottom margin of actionButton and bottomBar and the spacer's height,
        // and is also passed to applyBottomInset. For example, a 63-pixel navigation bar sets each
        // of these to 63.
        TrashActivity activity = (TrashActivity) firstArg;
        View s = (View) secondArg;
        View spacer = (View) thirdArg;

        Insets insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());

        int bottom = insets.bottom;
        int top = insets.top;

        // Each property is written only when it differs, so repeated inset dispatches with the
        // same values trigger no new layout pass. The secondArg view and the spacer may be null;
        // the activity may not.
        if (s != null && s.getPaddingTop() != top) {
            s.setPadding(s.getPaddingLeft(), top, s.getPaddingRight(), s.getPaddingBottom());
        }

        if (activity.actionButton != null) {
            ViewGroup.LayoutParams params = activity.actionButton.getLayoutParams();
            // Only MarginLayoutParams have a bottom margin; other layout params are left alone.
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                if (marginLayoutParams.bottomMargin != bottom) {
                    marginLayoutParams.bottomMargin = bottom;
                    activity.actionButton.setLayoutParams(marginLayoutParams);
                }
            }
        }

        if (activity.bottomBar != null) {
            ViewGroup.LayoutParams params = activity.bottomBar.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                if (marginLayoutParams.bottomMargin != bottom) {
                    marginLayoutParams.bottomMargin = bottom;
                    activity.bottomBar.setLayoutParams(marginLayoutParams);
                }
            }
        }

        if (spacer != null && spacer.getLayoutParams().height != bottom) {
            spacer.getLayoutParams().height = bottom;
            // The spacer's params are changed in place and then set again, because setLayoutParams
            // is what requests a new layout.
            spacer.setLayoutParams(spacer.getLayoutParams());
        }

        activity.applyBottomInset(bottom);

        // Insets are returned unchanged, so they are not consumed here and keep propagating to
        // child views.
        return windowInsetsCompat;
    }

    /**
     * firstArg takes precedence; when it is null, thirdArg must be a non-null Runnable. secondArg
     * is not used here.
     */
    @Override
    public void onCancel() {
        // The transition's own cancel() is not public: the cancel runnable runs, else the completion one.
        if (firstArg != null) {
            ((Runnable) firstArg).run();
        } else {
            ((Runnable) thirdArg).run();
        }
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        // Case 5 reports banner revenue with the type "banner", a name built by PathUtils.concat
        // from "banner_" and adType, and the AdView's response info. Other ids hand the native ad
        // and its slots to NativeAdWaterfall.reportPaidEvent.
        switch (caseId) {
            case 5:
                Context context = (Context) firstArg;
                String adType = (String) secondArg;
                AdView adView = (AdView) thirdArg;
                AdRevenueUtils.reportAdmobRevenue(context, "banner", PathUtils.concat("banner_", adType), adValue, adView.getResponseInfo());
                break;

            default:
                NativeAdWaterfall.reportPaidEvent((NativeAdWaterfall) firstArg, (String) secondArg, (NativeAd) thirdArg, adValue);
                break;
        }
    }

    @Override
    public void onSuccess(Object o) {
        // Reads the result of the task in secondArg. If it is non-null, a state is built from it
        // through frc.stateFactory, and the subscriber is notified by a SubscriberNotifier run on
        // frc.executor.
        RolloutsSubscriptionHandler frc = (RolloutsSubscriptionHandler) firstArg;
        Task task = (Task) secondArg;
        RolloutsSubscriber observer = (RolloutsSubscriber) thirdArg;

        ConfigSnapshot newRc = (ConfigSnapshot) o;
        Executor listenerExecutor;
        try {
            ConfigSnapshot rf = (ConfigSnapshot) task.getResult();
            if (rf != null) {
                listenerExecutor = (Executor) frc.executor;
                listenerExecutor.execute(new SubscriberNotifier(observer, ((FolderPickCallback) frc.stateFactory).createState(rf), 1));
            }
        } catch (RemoteConfigException e) {
            Log.w("FirebaseRemoteConfig", "Exception publishing RolloutsState to subscriber. Continuing to listen for changes.", e);
        }
    }

    @Override
    public Object then(Task task) {
        switch (caseId) {
            case 11:
                // Case 11 forwards this task's outcome to the completion source. trySetResult and
                // trySetException let whichever racing task finishes first win, and later outcomes
                // are ignored.
                TaskCompletionSource completionTaskSource = (TaskCompletionSource) firstArg;
                AtomicBoolean done = (AtomicBoolean) secondArg;
                CancellationTokenSource cancellationTokenSource = (CancellationTokenSource) thirdArg;

                if (task.isSuccessful()) {
                    completionTaskSource.trySetResult(task.getResult());
                } else if (task.getException() != null) {
                    completionTaskSource.trySetException(task.getException());
                } else if (done.getAndSet(true)) {
                    cancellationTokenSource.cancel();
                }
                // Always returns a completed task of null, whatever the outcome.
                return Tasks.forResult(null);

            case 12:
                // Case 12 returns a false task when the fetched metadata task failed or gave null,
                // or when the local snapshot's rolloutsMetadata equals the fetched one. In every
                // other case, including a failed local task or a null local snapshot, the fetched
                // snapshot is written to activatedConfigs and continued with
                // ActivationContinuation on remoteConfig.executor.
                RemoteConfig remoteConfig = (RemoteConfig) firstArg;
                Task rolloutsMetadataTask = (Task) secondArg;
                Task targetMetaDataTask = (Task) thirdArg;
                Task<Boolean> booleanTask;

                if (rolloutsMetadataTask.isSuccessful() && rolloutsMetadataTask.getResult() != null) {
                    ConfigSnapshot remoteRolloutsMetaData = (ConfigSnapshot) rolloutsMetadataTask.getResult();
                    if (targetMetaDataTask.isSuccessful()) {
                        ConfigSnapshot localRolloutsMetaData = (ConfigSnapshot) targetMetaDataTask.getResult();
                        if (localRolloutsMetaData != null && remoteRolloutsMetaData.rolloutsMetadata.equals(localRolloutsMetaData.rolloutsMetadata)) {
                            booleanTask = Tasks.forResult(false);
                            return booleanTask;
                        }
                    }

                    booleanTask = remoteConfig.activatedConfigs.put(remoteRolloutsMetaData).continueWith(remoteConfig.executor, new ActivationContinuation(remoteConfig));
                } else {
                    booleanTask = Tasks.forResult(false);
                }
                return booleanTask;

            default:
                // The default branch builds an HTTP connection for realtime config updates only
                // after both tasks succeed. The auth-token task is checked first, so when both
                // fail, the error mentions the auth token.
                RealtimeClient configUpdateListenerConnector = (RealtimeClient) firstArg;
                Task authTokenTask = (Task) secondArg;
                Task installationIdTask = (Task) thirdArg;

                if (!authTokenTask.isSuccessful()) {
                    return Tasks.forException(new RemoteConfigClientException("Firebase Installations failed to get installation auth token for config update listener connection.", authTokenTask.getException()));
                }

                if (!installationIdTask.isSuccessful()) {
                    return Tasks.forException(new RemoteConfigClientException("Firebase Installations failed to get installation ID for config update listener connection.", installationIdTask.getException()));
                }

                try {
                    URL url = null;
                    try {
                        url = new URL(configUpdateListenerConnector.buildUrl(configUpdateListenerConnector.namespace));
                    } catch (MalformedURLException e) {
                        Log.e("FirebaseRemoteConfig", "URL is malformed");
                    }
                    // openConnection only creates the connection object, so the request headers
                    // set here are in place before any connect. An IOException is wrapped into a
                    // failed task.
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    String authToken = ((InstallationToken) authTokenTask.getResult()).token;
                    String installationId = (String) installationIdTask.getResult();
                    configUpdateListenerConnector.setRequestHeaders(connection, installationId, authToken);
                    return Tasks.forResult(connection);
                } catch (IOException e) {
                    return Tasks.forException(new RemoteConfigClientException("Failed to open HTTP stream connection", e));
                }
        }
    }

    /**
     * Purchase callback constructor: the purchase goes to thirdArg and the old token to secondArg,
     * matching the casts in onAcknowledged.
     */
    public DispatchCallback(Object firstArg, Purchase thirdArg, String secondArg, int caseId) {
        this.caseId = caseId;
        this.firstArg = firstArg;
        this.thirdArg = thirdArg;
        this.secondArg = secondArg;
    }

    /**
     * General constructor in which each argument lands in the slot of the same position.
     */
    public DispatchCallback(Object firstArg, Object secondArg, Object thirdArg, int caseId) {
        this.caseId = caseId;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    @Override
    public void writeTo(Bundle bundle) {
        // Case 6 writes three strings under "method", "file_types" and "threshold_value", with
        // method taken from secondArg and file types from firstArg. The default branch records a
        // folder-pick result, the truncated folder name and, when a tree Uri exists, its authority
        // and volume id.
        switch (caseId) {
            case 6:
                String m = (String) secondArg;
                String ft = (String) firstArg;
                String tv = (String) thirdArg;
                bundle.putString("method", m);
                bundle.putString("file_types", ft);
                bundle.putString("threshold_value", tv);
                break;

            default:
                String result = (String) secondArg;
                String folderUriStr = (String) firstArg;
                Uri treeUri = (Uri) thirdArg;
                bundle.putString("result", result);
                PremiumHelper.putTruncatedString(bundle, "saf_folder_name", folderUriStr);
                if (treeUri != null) {
                    PremiumHelper.putTruncatedString(bundle, "saf_authority", treeUri.getAuthority());
                    String volumeId = null;
                    try {
                        // The text before the first colon of the tree document id is kept, so an
                        // id "vol:dir/sub" gives "vol", and an id with no colon is kept whole. A
                        // null or empty id records null, and any exception records "error".
                        volumeId = DocumentsContract.getTreeDocumentId(treeUri);
                        if (volumeId != null && !volumeId.isEmpty()) {
                            int idx = volumeId.indexOf(':');
                            if (idx >= 0) volumeId = volumeId.substring(0, idx);
                        } else {
                            volumeId = null;
                        }
                    } catch (Exception e) {
                        volumeId = "error";
                    }
                    PremiumHelper.putTruncatedString(bundle, "saf_volume_id", volumeId);
                }
                break;
        }
    }

    @Override
    public Task then(Object o) {
        // Stores the new token, broadcasts it when it changed, and returns a completed task with
        // it.
        MessagingInstance messaging = (MessagingInstance) firstArg;
        String tmpAuthorizedEntity = (String) secondArg;
        StoredToken currentToken = (StoredToken) thirdArg;

        String newToken = (String) o;

        // The subtype is empty for the app named "[DEFAULT]" and the app's persistence key
        // otherwise. For the default app with entity "123", the key is "|T|123|*".
        String subtype = "";
        TaggedWrapper wrapper = MessagingInstance.c(messaging.b_3);
        AppInstance firebaseApp = messaging.a;
        firebaseApp.ensureActive();
        if (!"[DEFAULT]".equals(firebaseApp.name)) {
            subtype = firebaseApp.getPersistenceKey();
        }
        String appVersion = messaging.i.getAppVersion();
        // Locking on the wrapper serialises writers to these preferences, and commit writes
        // synchronously. A null encoded value from StoredToken.encode skips the write.
        synchronized (wrapper) {
            String tokenKey = StoredToken.encode(newToken, System.currentTimeMillis(), appVersion);
            if (tokenKey != null) {
                SharedPreferences.Editor editor = ((SharedPreferences) wrapper.target).edit();
                editor.putString(subtype + "|T|" + tmpAuthorizedEntity + "|*", tokenKey);
                editor.commit();
            }
        }
        // A null currentToken counts as changed. Only the app named "[DEFAULT]" dispatches the
        // NEW_TOKEN intent; other apps only store the token.
        if (currentToken == null || !newToken.equals(currentToken.token)) {
            AppInstance app = messaging.a;
            app.ensureActive();
            if ("[DEFAULT]".equals(app.name)) {
                if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                    app.ensureActive();
                }
                Intent intentToken = new Intent("com.google.firebase.messaging.NEW_TOKEN");
                intentToken.putExtra("token", newToken);
                IntentDispatcher registrationIntentService = new IntentDispatcher(messaging.b_3);
                registrationIntentService.dispatch(intentToken);
            }
        }
        return Tasks.forResult(newToken);
    }
}
