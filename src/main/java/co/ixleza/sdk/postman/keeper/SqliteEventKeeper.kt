/*
 * Buffers events and stores them in an EVENTS table, with their key/value pairs in an ATTRIBUTES
 * table, reporting each outcome through a completion callback. open reads the database on a
 * background executor and learns of success only through the helper's onDatabaseOpened callback;
 * until then saveEvent holds events in memory, and a fixed-delay timer moves the state to
 * FAILED_INITIALIZATION if that callback never arrives. When the database opens, the held events
 * are passed through saveEvent again and inserted. Stored rows with status 0 are returned by
 * loadEvents, markEventsSent sets status 1, and deleteSentEvents removes status-1 rows with their
 * attributes. saveEvent, flushPreInitEvents and onInitTimeout are synchronized on the keeper's
 * monitor.
 */
package co.ixleza.sdk.postman.keeper

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import co.ixleza.sdk.EventDatabaseHelper
import co.ixleza.sdk.DatabaseInitializer
import co.ixleza.sdk.EventEntity
import co.ixleza.sdk.eventDisplayName
import co.ixleza.sdk.EventDatabase
import co.ixleza.sdk.EventLocation
import co.ixleza.sdk.Logger
import co.ixleza.sdk.SdkError
import co.ixleza.sdk.SdkState
import co.ixleza.sdk.SendStatus
import co.ixleza.sdk.ServiceLocator
import co.ixleza.sdk.postman.IgnoreEventCallback
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * Stores events in SQLite once the database helper opens the database; until then saveEvent holds
 * them in preInitEvents with their callbacks, and a repeating timeout moves the keeper to
 * FAILED_INITIALIZATION if the open never reports back.
 */
internal class SqliteEventKeeper(
    private val locator: ServiceLocator,
    private val executor: ExecutorService = Executors.newSingleThreadExecutor(),
    private val timeoutMillis: Long = 5000
) : EventDatabase {

    /**
     * Kept so close shuts down the same helper instance that open took from the locator.
     */
    private var helper: EventDatabaseHelper? = null
    /**
     * Assigned only in onDatabaseOpened and cleared by close; most query methods skip their work
     * or return empty or null while it is null.
     */
    private var database: SQLiteDatabase? = null
    /**
     * A non-null, uncancelled future means a timeout timer is active, which scheduleInitTimeout
     * uses to avoid starting a second one.
     */
    private var timeoutTask: ScheduledFuture<*>? = null
    private val timeoutPool = ScheduledThreadPoolExecutor(1)

    /**
     * Moves CLOSED to INITIALIZING in open, then to INITIALIZED or FAILED_INITIALIZATION; the open
     * callback stays registered after a timeout, so a late onDatabaseOpened can still move
     * FAILED_INITIALIZATION to INITIALIZED and flush the held events.
     */
    var state = SdkState.CLOSED
    // Events put on hold and saved later
    private var preInitEvents = mutableSetOf<Pair<EventEntity, (String?) -> Unit>>()

    override fun open() {
        // A second open while still INITIALIZING registers a new callback, but scheduleInitTimeout
        // keeps the timer that is already running.
        if (state == SdkState.INITIALIZED) return

        Logger.debug("Initializing Keeper.")
        helper = locator.databaseHelper
        // Registered before the executor starts the open, so the callback is in place when the
        // database reports back.
        locator.databaseHelper.openCallback = object: DatabaseInitializer {
            override fun onDatabaseOpened(db: SQLiteDatabase) {
                // Cancelled first so the timer cannot switch the state to FAILED_INITIALIZATION
                // after the open has succeeded.
                cancelInitTimeout()
                state = SdkState.INITIALIZED
                this@SqliteEventKeeper.database = db
                Logger.debug("Keeper was initialized.")
                // Runs after state becomes INITIALIZED, so each held event goes through the
                // INITIALIZED branch of saveEvent and is inserted instead of held again.
                flushPreInitEvents()
            }
        }

        scheduleInitTimeout()
        // Set before the open is handed to the executor, so onDatabaseOpened's INITIALIZED is never
        // overwritten.
        state = SdkState.INITIALIZING
        // Only reads locator.database on the executor thread; the keeper takes the database from
        // onDatabaseOpened and not from this read.
        executor.execute {
            locator.database
            }
    }

    /**
     * Removing openCallback means a late open no longer changes the state, and held events stay in
     * preInitEvents while saveEvent reports every new event as not saved.
     */
    override fun close() {
        Logger.debug("Keeper was closed.")
        cancelInitTimeout()
        helper?.close()
        database = null
        locator.databaseHelper.openCallback = null
        state = SdkState.CLOSED
    }

    //region event sending

    @Synchronized
    override fun saveEvent(event: EventEntity, onCompletion: (String?) -> Unit) {
            // Copies the attribute map, so adding the marker below leaves the caller's event
            // unchanged; a null map becomes an empty one.
            val newAttributes = (event.attributes?.clone() as HashMap<String, String>?) ?: hashMapOf()

        // Verify if the event was put on hold before db init or not
        newAttributes["predatabaseinitialized"] = "true"
        // For an event with attributes {"a":"1"}, newEvent carries
        // {"a":"1","predatabaseinitialized":"true"}; the INITIALIZED branch uses the untagged
        // event instead.
        val newEvent = event.copy(attributes = newAttributes)

        // INITIALIZING holds the tagged event, INITIALIZED inserts the untagged one,
        // FAILED_INITIALIZATION holds it and reports success at once, and CLOSED falls to the else
        // branch with an error message.
        when(state) {
            SdkState.INITIALIZING -> {
                    preInitEvents.add(Pair(newEvent, onCompletion))
                }

                SdkState.INITIALIZED -> {
                    val db = database
                    // A null database while INITIALIZED holds the untagged event with its
                    // callback, which stays pending until the held events are saved again.
                    if (db == null) {
                        preInitEvents.add(Pair(event, onCompletion))
                    } else {
                        insertEvent(db, event, onCompletion)
                    }
                }

                SdkState.FAILED_INITIALIZATION -> {
                    // The caller is told success even though the event is only held in memory, and
                    // is not called again when the event is stored later.
                    preInitEvents.add(Pair(newEvent, IgnoreEventCallback))
                    onCompletion(null)
                }
                else -> onCompletion("Keeper is closed, event \"${event.name}\" wasn't saved")
        }
    }

    /**
     * Reentrant with saveEvent, because both lock the same keeper monitor.
     */
    @Synchronized
    fun flushPreInitEvents() {
        if(this.preInitEvents.isEmpty()) return
        Logger.debug("Keeper saves preinit events")

        // First save old events
        preInitEvents.forEach {
            saveEvent(it.first, it.second)
        }

        // The held set is emptied only when INITIALIZED, since only then did each held event go to
        // insertEvent.
        if (state == SdkState.INITIALIZED) preInitEvents.clear()
    }

    /**
     * Completes with null on success or with an error message, which is also reported through
     * settings on failure.
     */
    private fun insertEvent(db: SQLiteDatabase, event: EventEntity, onCompletion: (String?) -> Unit) {
        try {
            val values = ContentValues()
            values.put("visitid", event.visitId)
            values.put("websiteId", event.websiteId)
            values.put("eventname", event.name)
            // Stored as the enum ordinal and read back through SendStatus.values() in loadEvents,
            // so reordering SendStatus constants would change what stored rows mean.
            values.put("status", event.status.ordinal)
            values.put("createdAt", event.createdAt)
            values.put("deviceId", event.deviceId)
            values.put("device", event.device)
            values.put("pageViewId", event.pageViewId)
            values.put("sequenceId", event.sequenceId)

            val insertedId = db.insert("EVENTS", null, values)
            // SQLiteDatabase.insert returns -1 instead of throwing on failure; the attributes are
            // then skipped and the callback gets the message.
            if (insertedId == -1L) {
                val errorMessage = "Event ${event.name} wasn't saved to database"
                locator.settings.reportError(SdkError.DatabaseEventCreationError(errorMessage))
                onCompletion(errorMessage)
                return
            } else {
                val attributes = event.attributes
                // The new row id becomes the eventId of each attribute row, which links them for
                // getAttributes and deleteAttributes.
                if(attributes != null && attributes.size > 0)
                    insertAttributes(insertedId, attributes)
            }

            val errorMessage = "Successfully saved an event \"${event.name}\" to database with Id = $insertedId"
            // Pretty-prints the attributes with an indent of two spaces for the info log only.
            val json = if(!event.attributes.isNullOrEmpty()) "\n\nAttributes :\n" + JSONObject(event.attributes).toString(2) else ""
            Logger.info(errorMessage + json)
            Logger.debugIfEnabled(false, "Successfully saved an event \"${event.name.eventDisplayName()}\" to storage.")
            onCompletion(null)
        } catch (error: Exception) {
            locator.settings.reportError(SdkError.DatabaseEventCreationError(error.message))
            onCompletion(error.message)
        }
    }

    //endregion event sending
    //region database actions

    override fun loadEvents(): List<EventEntity> {
        // Before initialization the held events are returned instead, so callers see them even
        // though they have no row id.
        if (state != SdkState.INITIALIZED) return preInitEvents.map { it.first }
        val events: ArrayList<EventEntity> = ArrayList()
        Logger.info("Fetching pending events")
        var attributes: HashMap<String, String>?
        val selectQuery = "SELECT * FROM EVENTS WHERE status = '0' "
        database?.let { db ->
            try {
                val cursor = db.rawQuery(selectQuery, null)
                if (cursor.moveToFirst()) {
                    do {
                        val rowId = cursor.getInt(cursor.getColumnIndexOrThrow("id"))
                        // A failure reading one row's attributes is reported and the row is still
                        // returned, with null attributes.
                        attributes = try {
                            getAttributes(rowId)
                        } catch (error: Exception) {
                            locator.settings.reportError(SdkError.DatabaseFetchError(error.message))
                            null
                        }

                        // Loaded events are built with needsImmediateDispatch set to false, and id
                        // comes from the row.
                        events.add(
                            EventEntity(
                                id = rowId,
                                visitId = cursor.getLong(cursor.getColumnIndexOrThrow("visitid")),
                                websiteId = cursor.getLong(cursor.getColumnIndexOrThrow("websiteId")),
                                name = cursor.getString(cursor.getColumnIndexOrThrow("eventname")),
                                status = SendStatus.values()[cursor.getInt(cursor.getColumnIndexOrThrow("status"))],
                                createdAt = cursor.getLong(cursor.getColumnIndexOrThrow("createdAt")),
                                deviceId = cursor.getString(cursor.getColumnIndexOrThrow("deviceId")),
                                device = cursor.getString(cursor.getColumnIndexOrThrow("device")),
                                pageViewId = cursor.getLong(cursor.getColumnIndexOrThrow("pageViewId")),
                                attributes = attributes,
                                sequenceId = cursor.getLong(cursor.getColumnIndexOrThrow("sequenceId")),
                                needsImmediateDispatch = false
                            )
                        )
                    } while (cursor.moveToNext())
                }
                cursor.close()
            } catch (error: Exception) {
                locator.settings.reportError(SdkError.DatabaseFetchError(error.message))
            }
        }

        if (events.isNotEmpty()) {
            Logger.info("Success! Fetched pending ${events.size} events {${events.joinToString { "${it.name} : ${it.id}" }}}")
        } else {
            Logger.info("There is no event in database marked as “to be sent”.")
        }
        return events
    }

    override fun deleteSentEvents() {
        // Held events are dropped when not initialized, and the database work below then runs as
        // well.
        if (state != SdkState.INITIALIZED) preInitEvents.clear()
        try {
            // The ids are read before the delete, since afterwards their attributes could no
            // longer be matched to deleted rows.
            val sentEventIds = getSentEventIds()
            val deleteCount = database?.delete("EVENTS", "status=?", arrayOf("1"))
            // A null count means there was no database, because delete itself returns the number
            // of removed rows.
            if (deleteCount == null) {
                Logger.error("Error during removing sent events.")
            }
            deleteAttributes(sentEventIds)
            Logger.info("Success! Events with id's {${sentEventIds.joinToString()}} were removed")
        } catch (error: Exception) {
            locator.settings.reportError(SdkError.DatabaseEventDeletionError("keeper impl error"))
        }
    }

    private fun getSentEventIds(): ArrayList<String> {
        val ids: ArrayList<String> = ArrayList()
        database?.let { db ->
            val selectQuery = "SELECT * FROM EVENTS WHERE status = '1' "
            val cursor = db.rawQuery(selectQuery, null)
            if (cursor.moveToFirst()) {
                do {
                    ids.add(cursor.getInt(cursor.getColumnIndexOrThrow(("id"))).toString())
                } while (cursor.moveToNext())
            }
            cursor.close()
        }
        return ids
    }

    override fun markEventsSent(ids: List<String>) {
        if (state != SdkState.INITIALIZED) return
        // The ids are parsed as numbers and only those sequenceIds are marked sent; for "7", "3",
        // "5" the events 3, 5 and 7, and not 4 or 6.
        val ints = ids.map { it.toLong() }.sorted()
        database?.let { db ->
            try {
                val updateQuery =
                    "UPDATE EVENTS SET status = '1' WHERE sequenceId IN (${ints.joinToString { "?" }})"
                // The update goes through rawQuery, whose statement runs when the cursor is moved,
                // which is why moveToFirst precedes close.
                db.rawQuery(updateQuery, ints.map { it.toString() }.toTypedArray()).apply {
                    moveToFirst()
                    close()
                }
            } catch (error: Exception) {
                locator.settings.reportError(SdkError.DatabaseEventUpdateError(error.message))
            }
            Logger.info("Success! Events with id's {${ids.joinToString()}} marked as sent")
        }
    }

    override fun updateVisit(visitId: Long, location: EventLocation) {
        val visit = findVisitEvent(visitId)
        val insertedVisitId = visit?.second

        // Adds coordinates only to an existing pending visit row that has neither geo attribute
        // yet; a row already holding geo:latitude is left as it is.
        if (visit?.first == null ||
            visit?.first?.get("geo:latitude") != null ||
            visit?.first?.get("geo:longitude") != null ||
            insertedVisitId == null) {
            return
        }

        insertAttributes(insertedVisitId.toLong(), hashMapOf(
            "geo:latitude" to location.latitude.toString(),
            "geo:longitude" to location.longitude.toString()))
    }

    /**
     * Returns null when there is no database, and Pair(null, null) when no pending 'visit' row
     * exists for visitId.
     */
    private fun findVisitEvent(visitId: Long): Pair<HashMap<String, String>?, Int?>? {
        val db = database ?: return null

        val sql = "SELECT id FROM EVENTS " +
                "WHERE eventname = 'visit' AND " +
                "status = '0' AND " +
                "visitid = $visitId " +
                "ORDER BY id DESC LIMIT 1"
        val cursor = db.rawQuery(sql, null)
        // ORDER BY id DESC LIMIT 1 picks the most recently inserted pending visit row for that
        // visit id.
        val insertedId = if (cursor.moveToFirst())
            cursor.getInt(cursor.getColumnIndexOrThrow("id")) else null

        val attributes = insertedId?.let { getAttributes(it) }
        cursor.close()
        return Pair(attributes, insertedId)
    }

    /**
     * Inserts one ATTRIBUTES row per entry; insert results are not checked, so a failed row is
     * skipped silently.
     */
    fun insertAttributes(eventId: Long, attributes: HashMap<String, String>) {
        database?.let { db ->
            attributes.forEach {
                val values = ContentValues()
                values.put("eventId", eventId)
                values.put("key", it.key)
                values.put("value", it.value)
                db.insert("ATTRIBUTES", null, values)
            }
        }
    }
    /**
     * Deletes the attributes of the listed event ids only.
     */
    private fun deleteAttributes(ids: ArrayList<String>) {
        // Returns early on an empty list, which would otherwise build an empty IN () clause.
        if (ids.isEmpty()) return
        database?.let { db ->
            try {
                // The ids are bound as arguments; moveToFirst makes the DELETE run before the
                // cursor is closed.
                db.rawQuery("DELETE FROM ATTRIBUTES WHERE eventId IN (${ids.joinToString { "?" }})", ids.toTypedArray()).apply {
                    moveToFirst()
                    close()
                }
            } catch (error: Exception) {
                Logger.error("Error while deleting attributes : ${error.localizedMessage ?: error.message}")
                locator.settings.reportError(SdkError.DatabaseEventDeletionError(error.message))
            }
        }
    }

    /**
     * Returns null when there is no database and an empty map when the event has no attribute
     * rows.
     */
    fun getAttributes(eventId: Int): HashMap<String, String>? {
        val attributes: HashMap<String, String>

        val db = database
        if (db != null) {
            attributes = HashMap()
            val columns = arrayOf("key", "value")
            val selectIdString = "eventId = ?"
            val cursor =
                db.query(
                    "ATTRIBUTES",
                    columns,
                    selectIdString,
                    arrayOf(eventId.toString()),
                    null,
                    null,
                    null
                )
            if (cursor.moveToFirst()) {
                do {
                    val key = cursor.getString(cursor.getColumnIndexOrThrow("key"))
                    val value = cursor.getString(cursor.getColumnIndexOrThrow("value"))
                    // If an event has two rows with the same key, the later row's value overwrites
                    // the earlier one.
                    attributes[key] = value
                } while (cursor.moveToNext())
            }
            cursor.close()
            return attributes
        }
        return null
    }

    //endregion database actions

    private fun scheduleInitTimeout() {
        val task = timeoutTask
        // An active timer is kept, so repeated opens do not start parallel timers.
        if (task != null && !task.isCancelled) return

        cancelInitTimeout()
        Logger.debug("Scheduling Keeper initialization timeout timer for $timeoutMillis milliseconds")
        // Repeats every timeoutMillis until cancelled; each firing calls the held callbacks. Every
        // open reuses the keeper's one-thread pool.
        timeoutTask = timeoutPool.scheduleWithFixedDelay(
            { onInitTimeout() },          // runnable
            timeoutMillis,                // initial delay
            timeoutMillis,                // delay between runs
            TimeUnit.MILLISECONDS
        )
    }

    @Synchronized
    private fun onInitTimeout() {
        Logger.debug("Keeper timer did fire")
        state = SdkState.FAILED_INITIALIZATION
        // Held callbacks receive null (success) on timeout while the events stay held; they are
        // not called again when the events are stored later.
        preInitEvents.forEach { it.second(null) }
        // Replaces every held callback with IgnoreEventCallback, so a later flush does not notify
        // callers a second time.
        preInitEvents = preInitEvents.mapTo(mutableSetOf()) { Pair(it.first, IgnoreEventCallback) }
        // The task cancels itself after its first run, so in practice it fires only once despite
        // the fixed-delay schedule.
        cancelInitTimeout()
    }

    /**
     * cancel(true) may interrupt a timeout run in progress; the future stays stored, marked
     * cancelled, and scheduleInitTimeout replaces it on the next open.
     */
    fun cancelInitTimeout() {
        timeoutTask?.cancel(true)
    }
}
