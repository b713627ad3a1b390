/*
 * Implements many callback and listener interfaces in one class. The integer kind, fixed at
 * construction, picks the behaviour, and target holds the object that behaviour acts on.
 * Notification helpers read a wrapped Bundle, falling back from "gcm.n." keys to
 * "gcm.notification." keys, and parse booleans, ints, JSON arrays and localized strings from it.
 * Other paths send binder requests, turn app set ID task failures into fallbacks or errors, queue
 * crash-report tasks, record analytics events as breadcrumbs, react to billing setup, fit a bottom
 * sheet to window insets and show or hide a banner. Each method casts target to its own type, so
 * it only works on an instance built with the matching target and kind.
 */
package app.util

import a2.f
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.os.Bundle
import android.os.Parcel
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import b4.m_2
import b5.j_2
import c5.d
import com.google.android.gms.common.api.internal.i_2
import com.google.android.gms.internal.measurement.x_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.mirerel.cleanerforwhatsapp.PremiumActivity
import com.mirerel.cleanerforwhatsapp.PremiumActivityRunnable
import com.mirerel.cleanerforwhatsapp.R
import com.mirerel.cleanerforwhatsapp.SplashscreenActivity
import com.mirerel.cleanerforwhatsapp.shared.AdCallback
import com.mirerel.cleanerforwhatsapp.shared.AdHostActivity
import com.mirerel.cleanerforwhatsapp.shared.BannerAdListener
import com.mirerel.cleanerforwhatsapp.shared.BillingManager
import eb.g_2
import f5.l_2
import f5.v_2
import f5.w_2
import ib.t_2
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.Arrays
import java.util.Collections
import java.util.HashSet
import java.util.MissingFormatArgumentException
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeoutException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.query.r_2
import y1.e_2
import y1.n_2
import y1.q_2

/**
 * Only accept, onBillingSetupFinished and then(Any?) branch on kind. Every other method ignores
 * kind and relies only on the runtime type of target.
 */
class TaggedWrapper : i_2<Any, Any>, b4.c_2, OnApplyWindowInsetsListener, OnCompleteListener<Any?>, c3.b, e_2,
    e.e_2, AdCallback, d5.b, e5.a_2, d5.a_2, SuccessContinuation<Any?, Void?>, Continuation<Any?, Any?> {
    // Selects which of the merged behaviours this instance performs.
    val kind: Int
    /**
     * Exposed as a plain Java field. c(handler) replaces it, and the kind-only constructor fills
     * it with an empty collection.
     */
    @JvmField
    var target: Any? = null

    constructor(target: Any?, kind: Int) {
        this.target = target
        this.kind = kind
    }

    /**
     * Kind 16 leaves target null. Kind 27 gets the concurrent map that getFromMap reads. Any other
     * kind gets an empty HashSet.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            16 -> {
            }
            27 -> target = ConcurrentHashMap<Any?, Any?>(16)
            else -> target = HashSet<Any?>()
        }
    }

    /**
     * Stores the "com.google.android.gms.appid" preferences as target with kind 23. The marker
     * file sits in the no-backup directory, so it is missing on the first run after install or
     * restore; only in that case are any stored preferences cleared.
     */
    constructor(
        context: Context
    ) : this(
        context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE),
        23
    ) {
        val sharedPreferences = target as SharedPreferences
        val noBackupFilesDir = ContextCompat.getNoBackupFilesDir(context)
        val file = File(noBackupFilesDir, "com.google.android.gms.appid-no-backup")
        if (!file.exists()) {
            try {
                if (file.createNewFile()) {
                    // The read and the clear are each synchronized on this instance, so they don't
                    // interleave with other synchronized access through it.
                    val empty = synchronized(this) {
                        sharedPreferences.all.isEmpty()
                    }
                    if (!empty) {
                        synchronized(this) {
                            sharedPreferences.edit().clear().commit()
                        }
                    }
                }
            } catch (e: IOException) {
                // Level 3 is Log.DEBUG. If the marker can't be created, the preferences are left
                // as they are and construction still completes.
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    e.message
                }
            }
        }
    }

    constructor(inputStream: InputStream) : this(ib.j_2(inputStream, oa.a_2.a), 28)

    /**
     * The map is copied into a new HashMap before being wrapped read-only, so later changes to the
     * builder's map don't reach this instance.
     */
    constructor(builder: com.bumptech.glide.g_2) : this(
        Collections.unmodifiableMap(java.util.HashMap<Any?, Any?>(builder.a)),
        9
    )

    /**
     * The bundle is copied, so edits the caller makes afterwards don't change what the getters
     * below return.
     */
    constructor(bundle: Bundle) : this(Bundle(bundle), 22)

    /**
     * The label is not kept. Kind 19 selects the settings branch of then(Any?).
     */
    constructor(settingsCallable: f5.j_2, label: String) : this(settingsCallable, 19)

    private fun onPositive() {
    }

    private fun onNegative() {
    }

    private fun onNeutral() {
    }

    /**
     * The exact key always wins. Only when it is missing and starts with "gcm.n." is the
     * "gcm.notification." form tried. For example, if "gcm.n.title" is absent and
     * "gcm.notification.title" is present, the latter's value is returned. If neither is present
     * the result is null.
     */
    fun getString(key: String?): String? {
        var key = key
        val bundle = target as Bundle
        if ((!bundle.containsKey(key) && key!!.startsWith(
                "gcm.n."
            ))
        ) {
            val altKey: String?
            if (!key.startsWith("gcm.n.")) {
                altKey = key
            } else {
                altKey = key.replace(
                    "gcm.n.",
                    "gcm.notification."
                )
            }
            if (bundle.containsKey(altKey)) {
                key = altKey
            }
        }
        return bundle.getString(key)
    }

    /**
     * True for "1" or any case of "true". A missing key, null or any other text gives false.
     */
    fun getBoolean(key: String?): Boolean {
        val value: String? = getString(key)
        return "1" == value || java.lang.Boolean.parseBoolean(value)
    }

    /**
     * A missing or empty value gives null without logging. Malformed JSON is logged with the short
     * key and also gives null, so callers fall back to their default.
     */
    fun getJsonArray(key: String?): JSONArray? {
        val value: String? = getString(key)
        var jsonArray: JSONArray? = null
        if (!TextUtils.isEmpty(value)) {
            try {
                jsonArray = JSONArray(value)
            } catch (e: JSONException) {
                Log.w(
                    "NotificationParams",
                    ("Malformed JSON for key " + stripGcmPrefix(
                        key!!
                    ) + ": " + value + ", falling back to default")
                )
            }
        }
        return jsonArray
    }

    /**
     * "42" gives 42. "4.2" or "abc" is logged and gives null. A missing or empty value gives null
     * silently.
     */
    fun getInteger(key: String): Int? {
        val value: String? = getString(key)
        if (!TextUtils.isEmpty(value)) {
            try {
                return value!!.toInt()
            } catch (e: NumberFormatException) {
                Log.w(
                    "NotificationParams", "Couldn't parse value of " + stripGcmPrefix(
                        key
                    ) + "(" + value + ") into an int"
                )
                return null
            }
        }
        return null
    }

    /**
     * Resolves in three steps. A literal value under key is returned as is. Otherwise key +
     * "_loc_key" must name a string resource in packageName. If key + "_loc_args" holds a JSON
     * array, its elements become format arguments. For example, loc key "welcome" with args ["3"]
     * yields the "welcome" string formatted with "3". Any step that fails gives null.
     */
    fun getLocalizedString(
        resources: Resources,
        packageName: String,
        key: String,
    ): String? {
        val value: String? = getString(key)
        if (!TextUtils.isEmpty(value)) {
            return value
        }
        val locKey: String? = getString(key + "_loc_key")
        if (TextUtils.isEmpty(locKey)) {
            return null
        }
        val identifier = resources.getIdentifier(locKey, "string", packageName)
        // getIdentifier returns 0 when no string resource has that name.
        if (identifier == 0) {
            Log.w(
                "NotificationParams", (stripGcmPrefix(
                    key + "_loc_key"
                ) + " resource not found: " + locKey + " Default value will be used.")
            )
            return null
        }
        val jsonArray = getJsonArray(key + "_loc_args")
        var formatArgs: Array<String?>? = null
        if (jsonArray != null) {
            // Each array element is turned into a string by optString, so numbers in the JSON
            // array reach the format as text.
            val args = arrayOfNulls<String>(jsonArray.length())
            for (i in args.indices) {
                args[i] = jsonArray.optString(i)
            }
            formatArgs = args
        }
        // With no args array the resource is returned unformatted, even if it contains
        // placeholders.
        if (formatArgs == null) {
            return resources.getString(identifier)
        }
        try {
            return resources.getString(identifier, *formatArgs)
        } catch (e: MissingFormatArgumentException) {
            Log.w(
                "NotificationParams", ("Missing format argument for " + stripGcmPrefix(
                    key
                ) + ": " + Arrays.toString(formatArgs) + " Default value will be used."), e
            )
            return null
        }
    }

    // Keeps only the analytics keys ("google.c.a.*") and "from" of the wrapped bundle.
    fun getAnalyticsBundle(): Bundle {
        // The loop walks the source's key set and removes from the copy, so removal never disturbs
        // the iteration and the wrapped bundle stays unchanged.
        val source = target as Bundle
        val bundle = Bundle(source)
        for (key in source.keySet()) {
            if (!key.startsWith("google.c.a.") && key != "from") {
                bundle.remove(key)
            }
        }
        return bundle
    }

    /**
     * target must be the kind-27 map. This is a two-level lookup: descriptor selects an inner map,
     * then key selects the value. A missing level at either step gives null.
     */
    fun getFromMap(descriptor: g_2, key: t_2?): Any? {
        val map = (target as ConcurrentHashMap<Any?, Any?>).get(descriptor) as Map<Any?, Any?>?
        val value: Any? = if (map != null) map.get(key) else null
        if (value == null) {
            return null
        }
        return value
    }

    /**
     * obj2 must be a TaskCompletionSource. Both branches write the interface token and a presence
     * int before the request. Kind 1 always writes 1, while the other branch writes 0 for a null
     * request. Flag 1 is IBinder.FLAG_ONEWAY, so no reply parcel is used and the result is set to
     * null straight after sending.
     */
    override fun accept(obj: Any, obj2: Any) {
        val source = obj2 as TaskCompletionSource<Any?>
        when (kind) {
            1 -> {
                val iInterface: x_2 = (obj as a2.a_2).service as a2.b
                val request = target as q_2
                val obtain = Parcel.obtain()
                obtain.writeInterfaceToken(iInterface.d_3)
                obtain.writeInt(1)
                request.writeToParcel(obtain, 0)
                try {
                    iInterface.c.transact(1, obtain, null, 1)
                } finally {
                    // Recycling in finally returns the parcel to the pool even if transact throws.
                    // In that case setResult is never reached and the exception propagates.
                    obtain.recycle()
                }
                source.setResult(null)
            }

            else -> {
                val iInterface: x_2 = (obj as f).service as a2.c_2
                val request = target as n_2?
                val obtain = Parcel.obtain()
                obtain.writeInterfaceToken(iInterface.d_3)
                if (request == null) {
                    obtain.writeInt(0)
                } else {
                    obtain.writeInt(1)
                    request.writeToParcel(obtain, 0)
                }
                try {
                    iInterface.c.transact(1, obtain, null, 1)
                } finally {
                    obtain.recycle()
                }
                source.setResult(null)
            }
        }
    }

    /**
     * Successful or cancelled tasks pass through unchanged. For failures carrying an x1.d, the
     * status code in exception.b.b_3 decides the outcome. Codes 43001–43003 and 17 fall back to
     * (client.d).appSetIdInfo. Codes 43000 and 15 become failed tasks with a readable message. Any
     * other code, or any other exception type, returns the original failed task.
     */
    override fun then(task: Task<Any?>): Any? {
        val client = target as r_2
        if (!task.isSuccessful && !task.isCanceled) {
            val exception = task.exception
            if (exception is x1.d) {
                val statusCode = exception.b.b_3
                if (statusCode != 43001 && statusCode != 43002 && statusCode != 43003 && statusCode != 17) {
                    if (statusCode == 43000) {
                        return Tasks.forException<Any?>(Exception("Failed to get app set ID due to an internal error. Please try again later."))
                    }
                    if (statusCode == 15) {
                        return Tasks.forException<Any?>(Exception("The operation to get app set ID timed out. Please try again later."))
                    }
                } else {
                    return (client.d as i2.e_2).appSetIdInfo
                }
            }
        }
        return task
    }

    override fun zza(): Any? {
        return (target as a4.g_2).c
    }

    override fun i(bundle: Bundle) {
        (target as u4.c_2).a(bundle, "", "")
    }

    /**
     * Zooming out (scaleFactor below 1) is always applied. Zooming in is applied only while
     * activity.d() is below activity.f. For example, 1.2 is ignored once d() reaches f. After the
     * matrix is scaled, activity.a() is called.
     */
    fun applyScale(scaleFactor: Float, focusX: Float, focusY: Float) {
        val activity: c1.o_2 = target as c1.o_2
        if (!(activity.d() < activity.f) && !(scaleFactor < 1.0f)) {
            return
        } else {
            activity.n.postScale(scaleFactor, scaleFactor, focusX, focusY)
            activity.a()
        }
    }

    /**
     * The whole handling holds the lock on target. It builds an f5.j_2 from the timestamp, thread,
     * exception and settings, appends it to the worker's task chain, then passes the resulting
     * task to w_2.a. A TimeoutException from that call is logged as a settings timeout, and any
     * other exception is logged with its cause.
     */
    fun handleUncaughtException(
        settingsProvider: com.google.android.gms.internal.consent_sdk.d,
        thread: Thread,
        exception: Throwable
    ) {
        val crashlyticsController: l_2? = target as l_2?
        synchronized(crashlyticsController!!) {
            Objects.toString(exception)
            thread.name
            y0.b.h()
            val timestamp: Long = System.currentTimeMillis()
            val crashlyticsWorker = crashlyticsController.e.a
            val report = f5.j_2(
                crashlyticsController,
                timestamp,
                exception,
                thread,
                settingsProvider
            )
            // The tail is replaced inside the worker's lock, so each new task continues after the
            // previous one and queued work runs in the order it was added.
            val task = synchronized(crashlyticsWorker.c) {
                val chained = crashlyticsWorker.d.continueWithTask(
                    crashlyticsWorker.b,
                    v_2(
                        report,
                        5
                    )
                )
                crashlyticsWorker.d = chained
                chained
            }
            try {
                w_2.a(task)
            } catch (e: TimeoutException) {
                Log.e(
                    "FirebaseCrashlytics",
                    "Cannot send reports. Timed out while fetching settings.",
                    null as Throwable?
                )
            } catch (e: Exception) {
                Log.e("FirebaseCrashlytics", "Error handling uncaught exception", e)
            }
        }
    }

    /**
     * The exception is checked before cancellation, so a failed task always resumes with that
     * failure. A cancelled task without an exception goes to f(null). Only a success resumes with
     * task.result.
     */
    override fun onComplete(task: Task<Any?>) {
        val continuation = target as ra.k_2<Any?>

        val exception = task.exception
        if (exception != null) {
            continuation.resumeWith(Result.failure(exception))
        } else if (task.isCanceled) {
            continuation.f(null)
        } else {
            continuation.resumeWith(Result.success(task.result))
        }
    }

    /**
     * Does nothing while target is null (see c). The event is serialized by bundleToJsonEvent and
     * passed to f5.o_2 with the time elapsed since crashlyticsHandler.d. If the bundle can't be
     * serialized, a warning is logged and the event is dropped.
     */
    fun onEvent(str: String, bundle: Bundle) {
        val analyticsConnectorListener: f5.n_2? = this.target as f5.n_2?
        if (analyticsConnectorListener == null) {
            return
        }
        try {
            val jsonEvent = "" + bundleToJsonEvent(bundle, str)
            val crashlyticsHandler = analyticsConnectorListener.a

            val timestamp: Long = System.currentTimeMillis() - crashlyticsHandler.d

            crashlyticsHandler.o.a.a(f5.o_2(crashlyticsHandler, timestamp, jsonEvent, 0))
        } catch (jSONException: JSONException) {
            Log.w(
                "FirebaseCrashlytics",
                "Unable to serialize Firebase Analytics event to breadcrumb.",
                null as Throwable?
            )
        }
    }

    /**
     * Response code a is read on every kind, and code 0 is the success path in each branch. Kind
     * 13 queries "inapp" items, or calls proceed(false, 0, null, false) on code 3, and ignores
     * other codes. Kind 12 queries two subscription products, and otherwise posts runnable 3 or 4
     * to the UI thread depending on whether the code is 3. Any other kind calls onBillingReady, or
     * resets connecting and shows an error toast.
     */
    override fun onBillingSetupFinished(responseCode: e.g_2?) {
        when (kind) {
            13 -> {
                val activity: SplashscreenActivity? = target as SplashscreenActivity?
                if (responseCode!!.a == 0) {
                    val billingClient = activity!!.billingClient
                    val builder = m_2(3)
                    builder.c = "inapp"
                    billingClient.e(builder.d(), androidx.media3.common.o_2(this, 23))
                } else if (responseCode.a == 3) {
                    activity!!.proceed(false, 0, null, false)
                }
            }
            12 -> {
                val activity: PremiumActivity? = target as PremiumActivity?
                if (responseCode!!.a == 0) {
                    val products = arrayOfNulls<Any>(2)
                    val monthlyProduct = d()
                    monthlyProduct.a = "monthly_plan"
                    monthlyProduct.b = "subs"
                    products[0] = monthlyProduct.a()
                    val yearlyProduct = d()
                    yearlyProduct.a = "yearly_plan"
                    yearlyProduct.b = "subs"
                    products[1] = yearlyProduct.a()
                    // This check ensures j_2 never receives a null product. A null entry throws
                    // with a message naming its index.
                    for (i in 0 until 2) {
                        if (products[i] == null) {
                            throw NullPointerException(a0.d.f(i, "at index "))
                        }
                    }
                    val productList = j_2(products)
                    val paramsBuilder = e.o_2()
                    paramsBuilder.b(productList)
                    val params = paramsBuilder.a()
                    activity!!.billingClient.d(params, androidx.media3.common.o_2(this, 21))
                } else if (responseCode.a == 3) {
                    activity!!.runOnUiThread(PremiumActivityRunnable(activity, 3))
                } else {
                    activity!!.runOnUiThread(PremiumActivityRunnable(activity, 4))
                }
            }
            else -> {
                val activity: BillingManager? = target as BillingManager?
                if (responseCode!!.a == 0) {
                    activity!!.onBillingReady()
                } else {
                    activity!!.connecting = false
                    Toast.makeText(activity.context, R.string.error, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Nothing happens on disconnect, and no reconnection is attempted here.
     */
    override fun onBillingServiceDisconnected() {
    }

    /**
     * Replaces target, which changes where onEvent delivers events. Passing null makes onEvent do
     * nothing.
     */
    override fun c(handler: f5.n_2?) {
        target = handler
    }

    /**
     * Kind 19 returns a task that completes when both l_2.a(controller) and controller.m.p(...)
     * complete. Any other kind starts the same two calls without waiting, completes controller.q
     * (trySetResult does nothing if it is already set) and returns an already-completed task. A
     * null settings object logs a warning and returns a completed task in both cases.
     */
    override fun then(`object`: Any?): Task<Void?> {
        val task: Task<Void?>

        when (kind) {
            19 -> {
                val appSettings: n5.a_2? = `object` as n5.a_2?
                val controller: l_2 = (target as f5.j_2).e
                if (appSettings == null) {
                    Log.w(
                        "FirebaseCrashlytics",
                        "Received null app settings, cannot send reports at crash time.",
                        null as Throwable?
                    )
                    task = Tasks.forResult(null)
                } else {
                    task = Tasks.whenAll(l_2.a(controller), controller.m.p(null, controller.e.a))
                }
            }
            else -> {
                val appSettings: n5.a_2? = `object` as n5.a_2?
                val client = target as r_2
                if (appSettings == null) {
                    Log.w(
                        "FirebaseCrashlytics",
                        "Received null app settings at app startup. Cannot send cached reports",
                        null as Throwable?
                    )
                    task = Tasks.forResult(null)
                } else {
                    val controller = client.d as l_2
                    l_2.a(controller)
                    controller.m.p(null, controller.e.a)
                    controller.q.trySetResult(null)
                    task = Tasks.forResult(null)
                }
            }
        }
        return task
    }

    /**
     * The previous edge-to-edge callback is removed first, so repeated insets dispatches replace
     * the callback rather than stacking more. The new callback is built from bottomSheetDialog.e
     * and the insets and applied to the window before being registered. The insets are returned
     * unconsumed.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bottomSheetDialog = target as b3.q_2
        val previousCallback: b3.p_2? = bottomSheetDialog.i
        if (previousCallback != null) {
            bottomSheetDialog.b.removeBottomSheetCallback(previousCallback)
        }

        if (insets != null) {
            val edgeToEdgeCallback = b3.p_2(
                bottomSheetDialog.e,
                insets
            )
            bottomSheetDialog.i = edgeToEdgeCallback
            edgeToEdgeCallback.e(bottomSheetDialog.window)

            val behavior: BottomSheetBehavior<*> = bottomSheetDialog.b
            // The behavior adds a callback only once.
            behavior.addBottomSheetCallback(bottomSheetDialog.i!!)
        }
        return insets
    }

    /**
     * The visibility argument is ignored. Only host.hideAds decides, and nothing happens when
     * there is no container.
     */
    override fun onBannerLoaded(bannerVisibility: Int) {
        val bannerLoader: BannerAdListener? = target as BannerAdListener?
        val adManager = bannerLoader!!.host
        val view = bannerLoader.bannerContainer ?: return
        if (adManager.hideAds) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
        }
    }

    /**
     * Clearing the host's banner reference and hiding the container leaves no stale banner on
     * screen.
     */
    override fun onBannerFailed() {
        val bannerLoader: BannerAdListener? = target as BannerAdListener?
        val adManager = bannerLoader!!.host
        adManager.adMobBanner = null
        bannerLoader.bannerContainer.visibility = View.GONE
    }

    companion object {

        /**
         * Marked volatile, so a value written on one thread is seen by readers on other threads.
         */
        @Volatile
        @JvmField
        var sharedInstance: TaggedWrapper? = null

        /**
         * Reads the same flag under either key prefix, but only the exact text "1" counts. "true"
         * is rejected here even though getBoolean would accept it.
         */
        @JvmStatic
        fun isNotificationFlagSet(bundle: Bundle): Boolean {
            return ("1" == bundle.getString("gcm.n.e")
                    || "1" == bundle.getString(
                "gcm.n.e".replace("gcm.n.", "gcm.notification.")
            ))
        }

        /**
         * Puts every bundle entry under "parameters". For example, name "tap" with {"item":"x"}
         * gives {"name":"tap","parameters":{"item":"x"}}. A value that JSONObject rejects throws
         * JSONException to the caller.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun bundleToJsonEvent(bundle: Bundle, name: String): String {
            val json = JSONObject()
            val parameters = JSONObject()
            for (key in bundle.keySet()) {
                parameters.put(key, bundle[key])
            }
            json.put("name", name)
            json.put("parameters", parameters)
            return json.toString()
        }

        /**
         * Strips the six characters of "gcm.n.", so "gcm.n.title" becomes "title". Keys with any
         * other prefix, including "gcm.notification.", are returned unchanged.
         */
        @JvmStatic
        fun stripGcmPrefix(key: String): String {
            return if (key.startsWith("gcm.n.")) key.substring(6) else key
        }

    }
}
