/*
 * Keeps four untyped fields whose roles depend on the constructor used, so one class serves
 * several unrelated jobs. With a PersistedConfig and a key, it round-trips a Bundle through one
 * SharedPreferences string as a JSON array and caches the result. With a parent and an evaluator,
 * it forms a chain of name-to-value scopes that reads fall back through and writes go up through.
 * It also moves finished calls out of a deque and starts waiting ones on a lazily built pool, maps
 * a server reply onto stored flags and queued storage work, and runs Room queries over the
 * fileentity table.
 */
package app.query

import android.os.Bundle
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.performBlocking
import com.google.android.gms.internal.ads.x22
import com.google.android.gms.internal.consent_sdk.b0_2
import com.google.android.gms.internal.consent_sdk.h0_2
import com.google.android.gms.internal.consent_sdk.j7
import com.google.android.gms.internal.consent_sdk.k7
import com.google.android.gms.internal.consent_sdk.o1_2
import com.google.android.gms.internal.consent_sdk.s0
import com.google.android.gms.internal.consent_sdk.z_2
import com.google.android.gms.internal.measurement.u8
import semaphore.InsertEntryCallable
import analytics.AppUtils
import analytics.RuntimeHost
import analytics.ErrorLogger
import analytics.PersistedConfig
import consent.StorageHandler
import httpcall.HttpCall
import httpcore.HttpUtil
import httpcore.NamedThreadFactory
import y1.a0_2
import java.util.ArrayDeque
import java.util.Arrays
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Each method casts the fields to the types its own constructor stored, so calling a method on an
 * instance built by a different constructor fails with a ClassCastException.
 */
class FileRepository : k7 {
    // The role of each field depends on the constructor that was used.
    @JvmField var primary: Any? = null
    var source: Any? = null
    var cache: Any? = null
    var store: Any? = null

    constructor()
    /**
     * Stores the four values as given; zzb uses this form to rebuild an instance from the results
     * of each field's zzb.
     */
    constructor(primary: Any?, source: Any?, cache: Any?, store: Any?) {
        this.primary = primary
        this.source = source
        this.cache = cache
        this.store = store
    }

    /**
     * The key names the SharedPreferences entry, and the empty Bundle in source is the fallback
     * that loadBundle caches when nothing usable is stored.
     */
    constructor(store: PersistedConfig, key: String) {
        this.store = store
        a0_2.e(key)
        this.primary = key
        this.source = Bundle()
    }

    /**
     * Reads preferences only while cache is null, so after the first call, or after saveBundle,
     * later calls reuse the cached Bundle and never see outside edits to the preference.
     */
    fun loadBundle(): Bundle {
        val persistedConfig = this.store as PersistedConfig
        // The type tags read here match the ones saveBundle writes, so a saved entry such as
        // {"n":"x","t":"l","v":"5"} comes back as putLong("x", 5).
        if (this.cache == null) {
            val preferences = persistedConfig.getPreferences()
            val runtimeHost: RuntimeHost = persistedConfig.host as RuntimeHost
            val string: String? = preferences.getString(this.primary as String, null as String?)
            if (string != null) {
                try {
                    val bundle = Bundle()
                    val entries = JSONArray(string)
                    // A bad entry is logged and skipped on its own, so one unparsable value does
                    // not drop the others in the array.
                    for (i in 0 until entries.length()) {
                        try {
                            val entry: JSONObject = entries.getJSONObject(i)
                            val name: String = entry.getString("n")
                            val type: String = entry.getString("t")
                            when (type) {
                                "d" -> bundle.putDouble(name, entry.getString("v").toDouble())
                                "l" -> bundle.putLong(name, entry.getString("v").toLong())
                                "s" -> bundle.putString(name, entry.getString("v"))
                                "ia" -> {
                                    u8.a()
                                    // Array entries are restored only while ARRAY_VALUES_FLAG is
                                    // on; with the flag off, stored "ia" and "la" entries are
                                    // skipped without logging.
                                    if (runtimeHost.config.isEnabled(null, AppUtils.ARRAY_VALUES_FLAG)) {
                                        // The value is the text written by Arrays.toString, for
                                        // example "[1, 2]", which JSONArray parses back into the
                                        // numbers 1 and 2.
                                        val values = JSONArray(entry.getString("v"))
                                        val intValues = IntArray(values.length())
                                        for (index in intValues.indices) {
                                            intValues[index] = values.optInt(index)
                                        }
                                        bundle.putIntArray(name, intValues)
                                    }
                                }
                                "la" -> {
                                    u8.a()
                                    if (runtimeHost.config.isEnabled(null, AppUtils.ARRAY_VALUES_FLAG)) {
                                        val values = JSONArray(entry.getString("v"))
                                        val longValues = LongArray(values.length())
                                        for (index in longValues.indices) {
                                            longValues[index] = values.optLong(index)
                                        }
                                        bundle.putLongArray(name, longValues)
                                    }
                                }
                                else -> {
                                    val logger: ErrorLogger = runtimeHost.logger
                                    RuntimeHost.checkInitialized(logger)
                                    logger.error.logWithValue(type, "Unrecognized persisted bundle type. Type")
                                }
                            }
                        } catch (e: JSONException) {
                            val logger: ErrorLogger = runtimeHost.logger
                            RuntimeHost.checkInitialized(logger)
                            logger.error.log("Error reading value from SharedPreferences. Value dropped")
                        } catch (e2: NumberFormatException) {
                            val logger: ErrorLogger = runtimeHost.logger
                            RuntimeHost.checkInitialized(logger)
                            logger.error.log("Error reading value from SharedPreferences. Value dropped")
                        }
                    }
                    // A stored string that parses as a JSON array always sets the cache, even when
                    // every entry in it was dropped.
                    this.cache = bundle
                } catch (e3: JSONException) {
                    val logger = runtimeHost.logger
                    RuntimeHost.checkInitialized(logger)
                    logger.error.log("Error loading bundle from SharedPreferences. Values will be lost")
                }
            }
            // Used when the key is absent or the stored string is unreadable; the fallback
            // instance itself becomes the cache.
            if (this.cache == null) {
                this.cache = (this.source as Bundle)
            }
        }
        val cached: Bundle = this.cache as Bundle
        a0_2.h(cached)
        // Returns a copy, so callers can change their Bundle without touching the cached one.
        return Bundle(cached)
    }

    /**
     * Writes the Bundle under the key and makes a copy of it the cache, so the next loadBundle
     * returns these values without reading preferences again.
     */
    fun saveBundle(bundle: Bundle?) {
        val key = this.primary as String
        val persistedConfig = this.store as PersistedConfig
        // A null Bundle counts as empty, which removes the stored key.
        val copy = if (bundle == null) Bundle() else Bundle(bundle)
        val preferences = persistedConfig.getPreferences()
        val runtimeHost: RuntimeHost = persistedConfig.host as RuntimeHost
        val edit = preferences.edit()
        if (copy.size() == 0) {
            edit.remove(key)
        } else {
            val entries = JSONArray()
            // Each non-null value becomes one {"n","v","t"} object; null values and unsupported
            // types are left out of the array.
            for (name in copy.keySet()) {
                val value = copy.get(name)
                if (value != null) {
                    try {
                        val entry = JSONObject()
                        entry.put("n", name)
                        u8.a()
                        // With the flag on, int and long arrays are also kept; with it off, only
                        // String, Long and Double pass.
                        if (runtimeHost.config.isEnabled(null, AppUtils.ARRAY_VALUES_FLAG)) {
                            if (value is String) {
                                entry.put("v", value.toString())
                                entry.put("t", "s")
                            } else if (value is Long) {
                                entry.put("v", value.toString())
                                entry.put("t", "l")
                            } else if (value is IntArray) {
                                // Arrays.toString gives text like "[1, 2]", which loadBundle reads
                                // back with JSONArray.
                                entry.put("v", Arrays.toString(value as IntArray))
                                entry.put("t", "ia")
                            } else if (value is LongArray) {
                                entry.put("v", Arrays.toString(value as LongArray))
                                entry.put("t", "la")
                            } else if (value is Double) {
                                entry.put("v", value.toString())
                                entry.put("t", "d")
                            } else {
                                val logger = runtimeHost.logger
                                RuntimeHost.checkInitialized(logger)
                                logger.error.logWithValue(
                                    value.javaClass,
                                    "Cannot serialize bundle value to SharedPreferences. Type"
                                )
                                // The unsupported value is skipped, but the cache still holds it,
                                // because the whole copy is cached below.
                                continue
                            }
                        } else {
                            // The value is added before its type is checked, but the entry is only
                            // appended to the array after the check passes.
                            entry.put("v", value.toString())
                            if (value is String) {
                                entry.put("t", "s")
                            } else if (value is Long) {
                                entry.put("t", "l")
                            } else if (value is Double) {
                                entry.put("t", "d")
                            } else {
                                val logger: ErrorLogger = runtimeHost.logger
                                RuntimeHost.checkInitialized(logger)
                                logger.error.logWithValue(
                                    value.javaClass,
                                    "Cannot serialize bundle value to SharedPreferences. Type"
                                )
                                continue
                            }
                        }
                        entries.put(entry)
                    } catch (e: JSONException) {
                        val logger = runtimeHost.logger
                        RuntimeHost.checkInitialized(logger)
                        logger.error.logWithValue(e, "Cannot serialize bundle value to SharedPreferences")
                    }
                }
            }
            // An array whose values were all skipped is still written, as "[]".
            edit.putString(key, entries.toString())
        }
        // apply commits in the background, so the cache is updated before the write reaches
        // storage.
        edit.apply()
        this.cache = copy
    }

    /**
     * cache holds the names set in this scope, store holds the names that the put methods refuse
     * to overwrite, primary is the enclosing scope or null at the root, and source is the
     * evaluator shared along the chain.
     */
    constructor(parent: FileRepository?, evaluator: com.google.android.gms.internal.measurement.t_2) {
        this.cache = HashMap<String?, com.google.android.gms.internal.measurement.n_2>()
        this.store = HashMap<String?, com.google.android.gms.internal.measurement.n_2>()
        this.primary = parent
        this.source = evaluator
    }

    /**
     * The child shares this scope's evaluator and falls back to this scope for names it has not
     * set.
     */
    fun createChild(): FileRepository {
        return FileRepository(this, this.source as com.google.android.gms.internal.measurement.t_2)
    }

    /**
     * Checks this scope first and then each ancestor, so a name set anywhere up the chain counts.
     */
    fun hasKey(name: String?): Boolean {
        if ((this.cache as HashMap<String?, com.google.android.gms.internal.measurement.n_2>).containsKey(name)) {
            return true
        }
        val parent: FileRepository? = this.primary as FileRepository?
        if (parent != null) {
            return parent.hasKey(name)
        }
        return false
    }

    /**
     * Assigns to the nearest scope that already has the name, and creates it locally only when no
     * ancestor has it. For example, with x set in the parent only, putValue("x", v) on the child
     * updates the parent.
     */
    fun putValue(name: String?, value: com.google.android.gms.internal.measurement.n_2?) {
        val hashMap = this.cache as HashMap<String?, com.google.android.gms.internal.measurement.n_2>
        if (!hashMap.containsKey(name)) {
            val parent: FileRepository? = this.primary as FileRepository?
            if (parent != null && parent.hasKey(name)) {
                parent.putValue(name, value)
                return
            }
        }
        // A name in this scope's store map is left unchanged; the call returns without error.
        if ((this.store as HashMap<String?, com.google.android.gms.internal.measurement.n_2>).containsKey(name)) {
            return
        }
        // A null value removes the local entry, so later reads fall back to an ancestor.
        if (value == null) {
            hashMap.remove(name)
        } else {
            hashMap.put(name, value)
        }
    }

    /**
     * Always writes to this scope, even if an ancestor has the name, which lets a child shadow an
     * outer value.
     */
    fun putLocalValue(name: String?, value: com.google.android.gms.internal.measurement.n_2?) {
        val hashMap = this.cache as HashMap<String?, com.google.android.gms.internal.measurement.n_2>
        if ((this.store as HashMap<String?, com.google.android.gms.internal.measurement.n_2>).containsKey(name)) {
            return
        }
        if (value == null) {
            hashMap.remove(name)
        } else {
            hashMap[name] = value
        }
    }

    /**
     * Walks up the chain until a scope has the name; a local entry wins even over an ancestor's.
     */
    fun getValue(name: String?): com.google.android.gms.internal.measurement.n_2? {
        val hashMap = this.cache as HashMap<String?, com.google.android.gms.internal.measurement.n_2>
        if (hashMap.containsKey(name)) {
            return hashMap[name]
        }
        // Reaching the root without finding the name throws, for example "y is not defined".
        val parent = this.primary as FileRepository?
            ?: throw IllegalArgumentException(name + " is not defined")
        return parent.getValue(name)
    }

    /**
     * Removes a finished call from the store deque, moves waiting calls from source into cache,
     * then runs the moved ones on the executor held in primary.
     */
    fun finishCall(call: HttpCall) {
        val arrayDeque = this.store as ArrayDeque<Any?>
        synchronized(this) {
            // A call that is not in the deque ends in an AssertionError, not a silent return.
            if (!arrayDeque.remove(call)) {
                throw AssertionError("Call wasn't in-flight!")
            }
        }
        // Collects the promoted calls so they are started after the promotion lock is released.
        val arrayList = ArrayList<Any?>()
        synchronized(this) {
            // Waiting calls move to the running ones, oldest first, while fewer than 64 run.
            val iterator = (this.source as ArrayDeque<Any?>).iterator()
            // With 63 calls in cache, only one waiting call is promoted on this pass.
            while (iterator.hasNext()) {
                if ((this.cache as ArrayDeque<Any?>).size >= 64) {
                    break
                }
                val next = iterator.next()
                iterator.remove()
                arrayList.add(next)
                (this.cache as ArrayDeque<Any?>).add(next)
            }
            synchronized(this) {
                (this.cache as ArrayDeque<Any?>).size
                (this.store as ArrayDeque<Any?>).size
            }
        }
        if (arrayList.size > 0) {
            synchronized(this) {
                // The pool is created on first need and kept in primary for later calls.
                if (this.primary == null) {
                    val unit = TimeUnit.SECONDS
                    val synchronousQueue = SynchronousQueue<Runnable>()
                    val threadName = HttpUtil.clientName + " Dispatcher"
                    // No core threads, an unbounded maximum and a SynchronousQueue mean each task
                    // is handed straight to a thread, a new one if none is idle, and idle threads
                    // end after 60 seconds.
                    this.primary = ThreadPoolExecutor(
                        0,
                        Int.MAX_VALUE,
                        60L,
                        unit,
                        synchronousQueue,
                        NamedThreadFactory(threadName, false)
                    )
                }
            }
            // Tasks are submitted outside the lock, in the order they were promoted.
            for (next in arrayList) {
                (this.primary as ThreadPoolExecutor).execute(next as Runnable)
            }
        }
    }

    /**
     * Passes this scope to the shared evaluator, so names in the node resolve through this scope's
     * chain.
     */
    fun evaluate(node: com.google.android.gms.internal.measurement.n_2): com.google.android.gms.internal.measurement.n_2 {
        return (this.source as com.google.android.gms.internal.measurement.t_2).c(this as FileRepository, node)
    }

    /**
     * Evaluates statements in order in this scope and returns the last result, stopping early at
     * the first result of type f; with no statements, it returns n_2.a7.
     */
    fun evaluateUntilFinal(statements: com.google.android.gms.internal.measurement.d): com.google.android.gms.internal.measurement.n_2 {
        var result: com.google.android.gms.internal.measurement.n_2 =
            com.google.android.gms.internal.measurement.n_2.a7
        val iterator = statements.h()
        while (true) {
            if (!iterator.hasNext()) {
                break
            } else {
                result = (this.source as com.google.android.gms.internal.measurement.t_2).c(
                    this,
                    statements.j(iterator.next() as Int)
                )
                if (result is com.google.android.gms.internal.measurement.f) {
                    break
                }
            }
        }
        return result
    }

    /**
     * Records the response code, then maps the reply's numbers to a status and a second value,
     * stores the reply's text and string list, queues one storage task for each action, and
     * returns the three values.
     */
    fun applyResponse(x: x22): com.google.android.gms.internal.consent_sdk.a_2 {
        var i: Int = 3
        val prefs: com.google.android.gms.internal.consent_sdk.h_2 =
            this.cache as com.google.android.gms.internal.consent_sdk.h_2
        val holder: b0_2 = this.store as b0_2
        val responseCode: Int = x.a
        // Stored before any validation, so a reply with code 8 sets the flag even though it then
        // throws.
        prefs.b.edit().putBoolean("is_pub_misconfigured", responseCode == 8).commit()
        val statusCode: Int
        // Codes 2 to 4 give status 3, 5 gives 2 and 6 gives 1. Codes 7 and 8 throw with the
        // reply's message, with error codes 1 and 3, and code 1 and codes above 8 throw the
        // generic error.
        val statusIndex: Int = responseCode - 1
        if (responseCode != 0) {
            when (statusIndex) {
                1, 2, 3 -> statusCode = 3
                4 -> statusCode = 2
                5 -> statusCode = 1
                6 -> throw o1_2(1, "Invalid response from server: " + (x.e as String?))
                7 -> throw o1_2(3, "Publisher misconfiguration: " + (x.e as String?))
                else -> throw o1_2(1, "Invalid response from server.")
            }
            val responseType: Int = x.b
            val typeIndex: Int = responseType - 1
            // A type of 2 keeps the value 3, a type of 3 changes it to 2, and any other nonzero
            // type throws.
            if (responseType != 0) {
                if (typeIndex != 1) {
                    if (typeIndex != 2) {
                        throw o1_2(1, "Invalid response from server.")
                    }
                    i = 2
                }
                val c: String? = x.c as String?
                val details: com.google.android.gms.internal.consent_sdk.r_2? = if (c == null) null else
                    com.google.android.gms.internal.consent_sdk.r_2(
                        x.d as String?,
                        c
                    )
                // These writes happen before the actions are checked, so a later throw in the loop
                // leaves them in place.
                holder.a.set(x.h as String?)
                // The list is stored as a set, so duplicate strings are kept once and their order
                // is lost.
                prefs.b.edit().putStringSet(
                    "stored_info",
                    HashSet(x.f as List<String>)
                )
                    .commit()
                for (action in x.g as List<z_2>) {
                    val actionCode: Int = action.b
                    val operation: String?
                    val actionIndex: Int = actionCode - 1
                    if (actionCode != 0) {
                        // An action code of 1 queues nothing, 2 queues "write", 3 queues "clear",
                        // and any other nonzero code throws.
                        operation = if (actionIndex != 0) {
                            if (actionIndex == 1) {
                                "write"
                            } else if (actionIndex == 2) {
                                "clear"
                            } else {
                                throw RuntimeException(null, null)
                            }
                        } else {
                            null
                        }
                        if (operation != null) {
                            val dispatcher: s0 = this.primary as s0
                            val path: String = action.a
                            // Each queued task is given the single handler held in source together
                            // with the action's path.
                            val handlers = arrayOf<h0_2>(this.source as StorageHandler)
                            dispatcher.a.execute(
                                com.google.android.gms.common.api.internal.b0_2(
                                    operation,
                                    path,
                                    handlers
                                )
                            )
                        }
                    } else {
                        throw NullPointerException()
                    }
                }
                // Reached only once every action has been checked; an unknown action code stops
                // the method before it returns.
                return com.google.android.gms.internal.consent_sdk.a_2(statusCode, i, details)
            }
            throw NullPointerException()
        }
        throw NullPointerException()
    }

    /**
     * Builds a new instance from the zzb result of each field, in the four-argument constructor's
     * order.
     */
    override fun zzb(): FileRepository {
        return FileRepository(
            (this.primary as j7).zzb() as s0,
            (this.source as com.google.android.gms.internal.consent_sdk.g_2).zzb(),
            (this.cache as j7).zzb() as com.google.android.gms.internal.consent_sdk.h_2,
            (this.store as j7).zzb() as b0_2
        )
    }


    /**
     * Counts non-trash rows for a tree and account under the given parents whose size is above the
     * given value.
     */
    fun countFiles(tree: String?, perentIds: List<*>?, size: Long, accountId: String?): Int {
        val query = StringBuilder("SELECT COUNT(*) FROM fileentity WHERE is_in_trash = 0 AND tree = ? AND accountId = ? AND parent IN (")
        // A null list still gets one placeholder; for example, three parents produce "parent IN
        // (?,?,?)".
        val perentsCount = perentIds?.size ?: 1
        appendPlaceholders(query, perentsCount)
        // The placeholders are, in order, tree, accountId, the parents and then the size bound,
        // which the binding in RangeQuery has to follow.
        query.append(") AND size > ").append("?").append(" AND size > 0")
        val sQuery = query.toString()
        val db = this.primary as RoomDatabase
        // Room's performBlocking runs the block read-only and outside a transaction; the write
        // methods below pass false and true for a writable transaction.
        val test = performBlocking(db, true, false, RangeQuery(sQuery, tree, accountId, perentIds, perentsCount, size, 0))
        return test as Int
    }

    /**
     * Runs the insert of the list in one write transaction.
     */
    fun insertAll(files: ArrayList<*>) {
        val db = this.primary as RoomDatabase
        performBlocking(db, false, true, InsertAllCallable(this, files, 3))
    }

    /**
     * Sets exist on the rows whose uri is in the list; the first placeholder is the exist value
     * and the uris follow it.
     */
    fun markExist(paths: ArrayList<*>) {
        val db = this.primary as RoomDatabase
        val query = StringBuilder("UPDATE fileentity SET exist = ? WHERE uri in (")
        appendPlaceholders(query, paths.size)
        query.append(")")
        val queryString = query.toString()
        performBlocking(db, false, true, FileDeleteQuery(1, queryString, paths))
    }

    /**
     * Returns whatever list the callable's read produces for the account and tree.
     */
    fun getFilesByAccount(tree: String?, accountTokenId: String?): List<*> {
        val db = this.primary as RoomDatabase
        val result =
            performBlocking(db, true, false, InsertEntryCallable(2, accountTokenId, tree))
        return result as List<*>
    }

    /**
     * Runs the delete for the given value inside a write transaction.
     */
    fun deleteFromTree(tree: String?) {
        val db = this.primary as RoomDatabase
        performBlocking(db, false, true, FileEntryStatement(tree, 2))
    }

    /**
     * Same filter as countFiles without the size bound, and it returns the five listed columns.
     */
    fun getNonEmptyFiles(tree: String?, accountTokenId: String?, parents: List<*>?): List<*> {

        val query = StringBuilder("SELECT uri, diplay_name, size, date, mime_type FROM fileentity WHERE is_in_trash = 0 AND tree = ? AND accountId = ? AND parent IN (")
        // Three parents give "IN (?,?,?)"; a null list gives one placeholder.
        val parentCount = if (parents == null) 1 else parents.size
        appendPlaceholders(query, parentCount)
        query.append(") AND size > 0")
        val sqlQuery = query.toString()

        val db = this.primary as RoomDatabase
        val check = performBlocking(db, true, false, RecordQuery(1, sqlQuery, tree, accountTokenId, parents))
        return check as List<*>
    }

    /**
     * The date bounds are inclusive at both ends, and rows of size 0 are excluded.
     */
    fun getFilesInDateRange(tree: String?, perentIds: List<*>?, startDate: Long, endDate: Long, accountId: String?): List<*> {

        val query = StringBuilder("SELECT uri, diplay_name, size, date, mime_type FROM fileentity WHERE is_in_trash = 0 AND tree = ? AND accountId = ? AND parent IN (")
        val perentsCount = if (perentIds == null) 1 else perentIds.size
        appendPlaceholders(query, perentsCount)
        // Placeholder order is tree, accountId, the parents, start date, end date.
        query.append(") AND date >= ").append("?").append(" AND date <= ").append("?").append(" AND size > 0")
        val sqlQuery = query.toString()
        val db = this.primary as RoomDatabase
        val check = performBlocking(db, true, false, ListQueryTwoRanges(sqlQuery, tree, accountId, perentIds, perentsCount, startDate, endDate))
        return check as List<*>
    }

    /**
     * Combines the size bound of countFiles with the inclusive date range of getFilesInDateRange.
     */
    fun getFilesInDateAndSizeRange(tree: String?, perentIds: List<*>?, size: Long, startDate: Long, endDate: Long, accountId: String?): List<*> {

        val query = StringBuilder("SELECT uri, diplay_name, size, date, mime_type FROM fileentity WHERE is_in_trash = 0 AND tree = ? AND accountId = ? AND parent IN (")
        val perentsCount = if (perentIds == null) 1 else perentIds.size
        appendPlaceholders(query, perentsCount)
        // Placeholder order is tree, accountId, the parents, size, start date, end date.
        query.append(") AND size > ").append("?").append(" AND date >= ").append("?").append(" AND date <= ").append("?").append(" AND size > 0")
        val sqlQuery = query.toString()
        val db = this.primary as RoomDatabase
        val check = performBlocking(db, true, false, ListQueryThreeRanges(sqlQuery, tree, accountId, perentIds, perentsCount, size, startDate, endDate))
        return check as List<*>
    }

    /**
     * Passes the five values to UpdateCallable inside a write transaction.
     */
    fun insertEntity(id: Long, parent: Int, isFolder: Boolean, name: String?, tree: String?) {
        val db = this.primary as RoomDatabase
        performBlocking(db, false, true, UpdateCallable(id, parent, isFolder, name, tree))
    }

    /** Removes the row of a document id (a file that left the folder). */
    fun delete(documentId: String?) = deleteFromTree(documentId)

    /** Points a restored row at the document that the restore wrote: its document id and name. */
    fun updateDocument(id: Int, documentId: String?) {
        // A null document id returns at once and does not open the database.
        if (documentId == null) return
        val db = this.primary as RoomDatabase
        performBlocking(db, false, true) { connection: androidx.sqlite.SQLiteConnection ->
            val st = connection.prepare("UPDATE fileentity SET uri = ?, diplay_name = ? WHERE id = ?")
            try {
                st.bindText(1, documentId)
                // The name is the text after the last slash, so "tree/docs/a.txt" gives "a.txt",
                // and an id with no slash is used whole.
                st.bindText(2, documentId.substringAfterLast('/'))
                st.bindLong(3, id.toLong())
                st.step()
            } finally {
                st.close()
            }
        }
    }

    /** The rows outside the trash of a tree's folders (parent route keys), in the given order. */
    fun findChildren(tree: String?, orderBy: String, parents: List<*>): List<FileEntity> {
        // Unlike the other queries, this one has no accountId filter and keeps rows of size 0.
        val query = StringBuilder("SELECT uri, diplay_name, size, date, mime_type FROM fileentity WHERE is_in_trash = 0 AND tree = ? AND parent IN (")
        appendPlaceholders(query, parents.size)
        // orderBy is added to the SQL text itself, not bound as a parameter.
        query.append(") ORDER BY ").append(orderBy)
        val db = this.primary as RoomDatabase
        return performBlocking(db, true, false) { connection: androidx.sqlite.SQLiteConnection ->
            val st = connection.prepare(query.toString())
            try {
                // Binding NULL makes "tree = ?" match no row, since SQL equality with NULL is
                // never true.
                if (tree == null) st.bindNull(1) else st.bindText(1, tree)
                // Parents start at index 2 because index 1 is the tree, and each parent is bound
                // as its toString text.
                parents.forEachIndexed { i, parent -> st.bindText(i + 2, parent.toString()) }
                val rows = ArrayList<FileEntity>()
                // step returns true for each result row, so the loop reads rows until the result
                // is used up.
                while (st.step()) {
                    val row = FileEntity()
                    row.uri = if (st.isNull(0)) null else st.getText(0)
                    row.name = if (st.isNull(1)) null else st.getText(1)
                    // In SQLite, getLong on a NULL size or date column gives 0.
                    row.size = st.getLong(2)
                    row.lastModified = st.getLong(3)
                    row.mimeType = if (st.isNull(4)) null else st.getText(4)
                    rows.add(row)
                }
                rows
            } finally {
                st.close()
            }
        }
    }
}
