/*
 * Runs one of several unrelated jobs chosen by taskId, using four untyped slots (owner, argument,
 * label, payload) that each branch casts to the types it needs. The constructors only fill these
 * slots, so a caller must put each value where the chosen branch reads it, or run fails with
 * ClassCastException or NullPointerException. Most branches forward to one method. The longer ones
 * sort a gallery list and post a diff, refresh a Room-backed set behind a latch, write user
 * metadata, schedule a transport event, and validate a folder picked through the Storage Access
 * Framework.
 */
package app.callbacks

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.DocumentsContract
import android.util.Log
import android.view.View
import android.widget.FrameLayout

import androidx.documentfile.provider.DocumentFile
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.MediaSourceEventListener
import androidx.recyclerview.widget.DiffUtil
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.ironsource.Ca
import com.ironsource.L2
import com.ironsource.adapters.ironsource.nativeAd.IronSourceNativeAdAdapter
import com.ironsource.f3_2
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.ads.nativead.interfaces.NativeAdSmashListener
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.mirerel.cleanerforwhatsapp.GalleryActivity
import com.mirerel.cleanerforwhatsapp.MainActivity
import com.mirerel.cleanerforwhatsapp.shared.AccountDiscovery
import com.mirerel.cleanerforwhatsapp.shared.AppUtils
import com.mirerel.cleanerforwhatsapp.shared.DrawerItem
import com.mirerel.cleanerforwhatsapp.shared.NativeAdWaterfall
import com.yandex.div.core.images.DivImageDownloadCallback

import app.list.MediaDiffCallback

import io.appmetrica.analytics.impl.H0
import io.appmetrica.analytics.impl.N0
import io.appmetrica.analytics.plugins.PluginErrorDetails

import java.io.BufferedWriter
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference

import kotlin.math.min

import org.json.JSONObject

import app.gallery.StoragePermissionFragment

import yads.ah0
import yads.gl1
import yads.jl1
import yads.kl1
import yads.pk1

/**
 * Этот файл описывает функцию run
 * Эта функция используется при dispatch действий
 */
class DispatchTask : Runnable {
    /**
     * The slots have no fixed meaning: their types depend on taskId. For example, owner is a
     * GalleryActivity.GalleryFragment for 5 and a MainActivity for 6.
     */
    val owner: Any?
    val argument: Any?
    val label: Any?
    val payload: Any?
    val taskId: Int

    /**
     * General constructor with taskId last; each value goes into the slot of the same name.
     */
    constructor(owner: Any?, argument: Any?, label: Any?, payload: Any?, taskId: Int) {
        this.taskId = taskId
        this.owner = owner
        this.argument = argument
        this.label = label
        this.payload = payload
    }

    /**
     * Takes taskId first and payload before label, unlike the constructor above, so swapping the
     * last two arguments puts values into the wrong slots.
     */
    constructor(taskId: Int, owner: Any?, argument: Any?, payload: Any?, label: String?) {
        this.taskId = taskId
        this.owner = owner
        this.label = label
        this.argument = argument
        this.payload = payload
    }

    /**
     * Fixes taskId at 3, the branch that passes these values to IronSourceNativeAdAdapter.a.
     */
    constructor(owner: IronSourceNativeAdAdapter?, argument: JSONObject?, payload: NativeAdSmashListener?, label: String?) {
        taskId = 3
        this.owner = owner
        this.argument = argument
        this.payload = payload
        this.label = label
    }

    /**
     * Exactly one branch runs per call; any taskId outside 0 to 12, negatives included, falls into
     * the folder validation branch at the end.
     */
    override fun run() {
        when (taskId) {
            // This branch and the other one-line branches only cast the slots and forward them
            // unchanged, so a slot of the wrong type fails here with ClassCastException.
            0 -> ah0.a(owner as kotlin.jvm.internal.w_2?, argument as ah0?, label as String?, payload as DivImageDownloadCallback?)
            1 -> (owner as jl1?)!!.a(argument as kl1?, label as gl1?, payload as pk1?)
            // Reads windowIndex from the event dispatcher in owner and reports the discarded
            // upstream media to the listener in argument.
            2 -> (argument as MediaSourceEventListener).onUpstreamDiscarded(
                (owner as MediaSourceEventListener.EventDispatcher).windowIndex,
                label as MediaSource.MediaPeriodId,
                payload as MediaLoadData
            )
            3 -> IronSourceNativeAdAdapter.a(owner as IronSourceNativeAdAdapter?, argument as JSONObject?, payload as NativeAdSmashListener?, label as String?)
            4 -> Ca.b(owner as Ca?, argument as L2?, label as f3_2?, payload as Long?)
            5 -> {
                val adapter = owner as GalleryActivity.GalleryFragment
                // Copies the incoming list, so sorting never reorders the list the caller passed
                // in.
                val sortedMediaList = ArrayList<Any?>(argument as ArrayList<Any?>)
                val comparator = label as Comparator<Any?>?
                val currentList = payload as ArrayList<Any?>
                if (comparator != null) {
                    Collections.sort(sortedMediaList, comparator)
                }
                // A size gap over 200 skips the diff: with 50 current items and 300 sorted ones
                // the gap is 250, so isLarge is true and diffResult stays null.
                val isLarge = kotlin.math.abs(currentList.size - sortedMediaList.size) > 200
                // The diff is computed on the thread running this task, so only the finished
                // result is handed to the main handler.
                val diffResult: DiffUtil.DiffResult? = if (!isLarge) DiffUtil.calculateDiff(MediaDiffCallback(sortedMediaList, currentList)) else null
                // The receiving runnable gets the sorted copy, the diff (which may be null) and
                // isLarge together.
                adapter.mainHandler.post(com.mirerel.cleanerforwhatsapp.GallerySortedRunnable(2, adapter, sortedMediaList, diffResult, isLarge))
            }
            6 -> {
                val mainActivity = owner as MainActivity
                val queryArg = label as String?
                val reference = argument as AtomicReference<Any?>?
                val countDownLatch = payload as CountDownLatch?

                try {
                    // Runs as a write inside a transaction (isReadOnly false, inTransaction true)
                    // and blocks until done, so the read below starts only after it finishes.
                    performBlocking(
                        mainActivity.database.dao().primary as RoomDatabase, false, true,
                        app.query.FileEntryStatement(queryArg, 4)
                    )
                    // The read runs read-only without a transaction. Its List result is copied
                    // into a HashSet, which drops duplicates, and is published through reference
                    // for whoever waits on the latch.
                    reference!!.set(
                        HashSet(
                            performBlocking(
                                mainActivity.database.dao().primary as RoomDatabase, true, false,
                                app.query.FileEntryStatement(queryArg, 3)
                            ) as List<*>
                        )
                    )
                } catch (e: Exception) {
                    // Failures are only printed, and reference then keeps whatever value it held
                    // before.
                    e.printStackTrace()
                } finally {
                    // Counting down in finally releases the waiter whether the queries succeed or
                    // fail.
                    countDownLatch!!.countDown()
                }
            }
            7 -> NativeAdWaterfall.showAd(owner as NativeAdWaterfall?, argument as View?, label as FrameLayout?, payload as DrawerItem?)
            8 -> {
                val html = owner as l5.c_2?
                val srr = label as String?
                val meta = argument as Map<*, *>?
                val list = payload as List<*>?
                val controller = html!!.c as h5.h_2?
                val userIdReference = html.h as AtomicMarkableReference<*>?

                val userId = userIdReference!!.reference as String?
                if (userId != null) {
                    val file = controller!!.a.g(srr, "user-data")

                    // Stays null if opening the file fails, so the close call in finally may
                    // receive null.
                    var fstream: BufferedWriter? = null

                    try {
                        val json = h5.g_2()
                        json.put("userId", userId)
                        val jsonText = json.toString()
                        // The file is opened only after the JSON text is ready, and it is written
                        // with the charset held in h5.h_2.b.
                        val openedWriter = BufferedWriter(
                            OutputStreamWriter(
                                FileOutputStream(file),
                                h5.h_2.b
                            )
                        )
                        fstream = openedWriter
                        openedWriter.write(jsonText)
                        openedWriter.flush()
                    } catch (e: Exception) {
                        // Any write error is logged as a warning and swallowed, so the metadata
                        // steps below still run.
                        Log.w("FirebaseCrashlytics", "Error serializing user metadata.", e)
                    } finally {
                        // Runs whether or not the write succeeded and hands f5.g_2.b the writer,
                        // or null if the writer was never opened.
                        f5.g_2.b(fstream, "Failed to close user metadata file.")
                    }
                }

                // An empty meta or an empty list skips its call; a null for either throws
                // NullPointerException.
                if (!meta!!.isEmpty()) {
                    controller!!.h(srr, meta, false)
                }
                if (!list!!.isEmpty()) {
                    controller!!.i(srr, list)
                }
            }
            9 -> H0.a(owner as H0?, label as String?, argument as String?, payload as String?)
            10 -> N0.a(owner as N0?, label as String?, argument as String?, payload as PluginErrorDetails?)
            11 -> LevelPlayNativeAd.b(owner as LevelPlayNativeAd?, argument as AdapterNativeAdData?, label as AdapterNativeAdViewBinder?, payload as AdInfo?)
            12 -> {
                val scheduler = owner as m1.a_2
                val eventContext = argument as h1.i_2
                val backendName = eventContext.a
                val callback = label as e1.g_2?
                val event = payload as h1.h_2?
                val logger = m1.a_2.f
                try {
                    val backend = scheduler.c.a(backendName)
                    // An unknown backend name is not thrown. It is logged and reported to the
                    // callback as an IllegalArgumentException.
                    if (backend == null) {
                        val message = "Transport backend '" + backendName + "' is not registered"
                        logger.warning(message)
                        callback!!.a(IllegalArgumentException(message))
                    } else {
                        // The backend first transforms the event, and only that prepared event is
                        // passed into the guard's critical section through DispatchCallback with
                        // id 15.
                        val preparedEvent = (backend as f1.b).a(event)
                        (scheduler.e as SynchronizationGuard).runCriticalSection(DispatchCallback(scheduler, eventContext, preparedEvent, 15))
                        // A null passed to the callback signals success; it is sent only after the
                        // critical section returns.
                        callback!!.a(null)
                    }
                } catch (e: Exception) {
                    // Any failure in the lookup, the preparation or the critical section is logged
                    // and passed to the callback instead of propagating.
                    logger.warning("Error scheduling event " + e.message)
                    callback!!.a(e)
                }
            }
            else -> {
                val fragment = owner as StoragePermissionFragment?
                val context = argument as Context?
                val packageName = label as String?
                val intent = payload as Intent?
                val prefs = fragment!!.preferences
                // Starts as success; each failing check overwrites it, and the final value is
                // logged and turned into the success flag at the end.
                var result = "success"
                // Below API 30 (Android R) the branch rejects at once with error and skips every
                // other check.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    result = "error"
                    Log.w("kml_folder_validation", "reject: api_below_r")
                } else {
                    val uri = intent!!.data
                    if (uri == null) {
                        result = "error"
                        Log.w("kml_folder_validation", "reject: uri_null")
                    } else {
                        // Only probes the tree document id; a failure is ignored here.
                        try {
                            DocumentsContract.getTreeDocumentId(uri)
                        } catch (_: Exception) {
                        }

                        // A null DocumentFile for the tree URI also yields error; past this point
                        // the URI is treated as a tree.
                        val docFile = DocumentFile.fromTreeUri(context!!, uri)
                        if (docFile == null) {
                            result = "error"
                            Log.w(
                                "kml_folder_validation",
                                "reject: document_file_null uri=$uri"
                            )
                        } else {
                            val folderName = docFile.name

                            // Builds the URI that lists the direct children of the tree root,
                            // calling getTreeDocumentId again.
                            val childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(
                                uri, DocumentsContract.getTreeDocumentId(uri)
                            )
                            val projection =
                                arrayOf(
                                    DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                                    DocumentsContract.Document.COLUMN_MIME_TYPE
                                )
                            // The DocumentFile listing below is skipped only when the query returns no cursor.
                            var childrenQueryNull = false
                            // This query and the listing after it only read values. The first five
                            // rows' name and MIME type are fetched and discarded, and a query
                            // exception is logged, so none of it changes result.
                            try {
                                context.getContentResolver()
                                    .query(childrenUri, projection, null, null, null).use { cursor ->
                                        if (cursor == null) {
                                            childrenQueryNull = true
                                            Log.w(
                                                "kml_folder_validation",
                                                "before_name_check children_query=null uri=$uri"
                                            )
                                        } else {
                                            var loggedRows = 0
                                            while (cursor.moveToNext()) {
                                                if (loggedRows < 5) {
                                                    cursor.getString(0)
                                                    cursor.getString(1)
                                                    loggedRows++
                                                }
                                            }
                                        }
                                    }
                            } catch (e: Exception) {
                                Log.w(
                                    "kml_folder_validation",
                                    "before_name_check children_query_failed uri=$uri", e
                                )
                            }
                            // A null cursor skips the second listing; a query that threw does not
                            // skip it, because childrenQueryNull stays false.
                            if (!childrenQueryNull) {
                                val docFromTree = DocumentFile.fromTreeUri(context, uri)
                                if (docFromTree == null) {
                                    Log.w(
                                        "kml_folder_validation",
                                        "before_name_check documentFile_listFiles=unavailable (docFile null)"
                                    )
                                } else {
                                    val listFiles = docFromTree.listFiles()
                                    if (listFiles == null) {
                                        Log.w(
                                            "kml_folder_validation",
                                            "before_name_check documentFile_listFiles=null uri=$uri"
                                        )
                                    } else {
                                        // Reads at most five names: a folder with 12 entries reads
                                        // indices 0 to 4.
                                        val previewCount = min(5, listFiles.size)
                                        for (i in 0 until previewCount) {
                                            listFiles[i].name
                                        }
                                    }
                                }
                            }
                            // The check lowercases with the default locale and needs a prefix, so
                            // WHATSAPP_backup passes, My whatsapp fails, and a null name fails.
                            if (folderName == null || !folderName.lowercase(Locale.getDefault()).startsWith("whatsapp")) {
                                result = "invalid_folder_name"
                                Log.w(
                                    "kml_folder_validation",
                                    "reject: invalid_folder_name name=$folderName rule=startsWith(whatsapp) ignoreCase"
                                )
                            } else {
                                // Looks for a child named media directly under the picked tree,
                                // passing uri for both tree arguments; any non-null match counts
                                // as present.
                                val hasMediaByFs = AppUtils.findChildUriByName(
                                    context,
                                    uri, uri, "media"
                                ) != null
                                if (!hasMediaByFs) {
                                    Log.w(
                                        "kml_folder_validation",
                                        "isMediaFolderPresent=false uri=$uri"
                                    )
                                }

                                // Acceptance starts from the filesystem check; the account lookup
                                // runs only when no media child was found.
                                var hasMediaByAccounts = hasMediaByFs
                                var validAccounts: List<*>? = null

                                if (!hasMediaByAccounts) {
                                    validAccounts = AccountDiscovery.findSecondaryAccounts(
                                        context,
                                        uri
                                    )
                                    // With no media child and no secondary accounts, the folder is
                                    // rejected as missing_media_subfolder and nothing is saved.
                                    if (validAccounts!!.isEmpty()) {
                                        Log.w(
                                            "kml_folder_validation",
                                            "reject: missing_media_subfolder rule=no_root_Media_and_no_valid_accounts_Media uri=$uri"
                                        )
                                        result = "missing_media_subfolder"
                                    } else {
                                        hasMediaByAccounts = true
                                    }
                                }

                                if (hasMediaByAccounts) {
                                    prefs.edit().putString("wp_uri", uri.toString()).apply()

                                    // Keeps only the read and write grant bits of the result
                                    // intent, so no other flags reach the permission calls.
                                    val flags =
                                        (intent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION))
                                    // The grant goes to packageName and is then persisted through
                                    // the content resolver, so access to the tree lasts beyond
                                    // this process.
                                    context.grantUriPermission(packageName, uri, flags)
                                    context.getContentResolver()
                                        .takePersistableUriPermission(uri, flags)

                                    // Only the accounts route sets an active account;
                                    // validAccounts is non-null here because it was filled when
                                    // hasMediaByFs was false.
                                    if (!hasMediaByFs) {
                                        val firstAccountId =
                                            AccountDiscovery.pickFirstAccountId(
                                                validAccounts!!
                                            )
                                        // The first account id becomes the active account and is
                                        // also stored as accounts_only_primary_id.
                                        if (firstAccountId != null) {
                                            AppUtils.setActiveAccountId(
                                                prefs,
                                                firstAccountId
                                            )
                                            prefs.edit()
                                                .putString(
                                                    "accounts_only_primary_id",
                                                    firstAccountId
                                                )
                                                .apply()
                                            result = "success_via_accounts_fallback"
                                        } else {
                                            // A missing id still counts as success through the
                                            // fallback, but no account is stored.
                                            result = "success_via_accounts_fallback"
                                            Log.w(
                                                "kml_folder_validation",
                                                "accept: accounts_fallback_found but firstAccountId=null uri=$uri"
                                            )
                                        }
                                    } else {
                                        result = "success"
                                    }
                                }
                            }
                        }
                    }
                }

                // Recomputes the folder name for the analytics event; it is null when the intent
                // has no URI or no DocumentFile can be made from it.
                val folderName: String? = intent!!.getData()
                    ?.let { uri -> DocumentFile.fromTreeUri(context!!, uri)?.getName() }
                // The event is logged for every outcome, errors included, with the result, the
                // name and the URI packed into DispatchCallback id 8.
                AppUtils.logEvent(
                    context!!,
                    "wizard_saf_validation_result",
                    DispatchCallback(result, folderName, intent.getData(), 8)
                )
                // Only these two strings count as success; error, invalid_folder_name and
                // missing_media_subfolder all count as failure.
                val success = "success" == result || "success_via_accounts_fallback" == result
                // The outcome reaches the fragment on the UI thread; when the fragment has no
                // activity, no FlagTask is posted.
                val activity = fragment.getActivity() as Activity?
                activity?.runOnUiThread(FlagTask(5, fragment, success))
            }
        }
    }
}
