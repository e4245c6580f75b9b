/*
 * Creates and versions the SQLite store for queued events: an EVENTS table with one row per event,
 * and an ATTRIBUTES table of key-value pairs linked by eventId. SQLiteOpenHelper calls
 * onConfigure, then onCreate or onUpgrade as needed, then onOpen, which hands the open database to
 * openCallback. Schema failures and a null database on open are reported through the locator's
 * settings rather than thrown.
 */
package co.ixleza.sdk

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class EventDatabaseHelper(
    context: Context,
    dbName: String,
    private val locator: ServiceLocator
) : SQLiteOpenHelper(context, dbName, null, DATABASE_VERSION) {
    /**
     * Must be set before the first open, or onOpen passes the database to no one.
     */
    var openCallback: DatabaseInitializer? = null

    override fun onConfigure(db: SQLiteDatabase?) {
        super.onConfigure(db)
        db?.setForeignKeyConstraintsEnabled(true)
    }

    /**
     * Issue needs to be reported here.
     */
    override fun onCreate(db: SQLiteDatabase?) {
        try {
            Logger.debug("Database created.")
            db?.execSQL(
                "CREATE TABLE IF NOT EXISTS EVENTS(" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "visitid BIGINT, " +
                        "websiteId BIGINT, " +
                        "eventname TEXT, " +
                        "deviceId TEXT, " +
                        "device TEXT, " +
                        "status INTEGER, " +
                        "createdAt BIGINT, " +
                        "pageViewId BIGINT, " +
                        "sequenceId BIGINT )"
            )
            db?.execSQL(
                "CREATE TABLE IF NOT EXISTS ATTRIBUTES(" +
                        "eventId INTEGER, " +
                        "key TEXT, " +
                        "value TEXT )"
            )
        } catch (e: Exception) {
            locator.settings.reportError(
                SdkError.DatabaseConfigurationError(e.message)
            )
        }
    }

    override fun onOpen(db: SQLiteDatabase?) {
        super.onOpen(db)
        Logger.debug("Database was opened.")
        // The also call returns db whenever it is non-null, so the error is reported only when db
        // itself is null, not when openCallback is missing.
        db?.also { openCallback?.onDatabaseOpened(it) } ?: locator.settings.reportError(
            SdkError.DatabaseConfigurationError("Database was opened but with empty object.")
        )
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        Logger.debug("Database starts to upgrade.")
        // Any version change drops both tables and recreates them empty, which discards all stored
        // events.
        if (oldVersion != newVersion) {
            db?.let {
                it.execSQL("DROP TABLE IF EXISTS EVENTS")
                it.execSQL("DROP TABLE IF EXISTS ATTRIBUTES")
                onCreate(db)
            }
        }
        Logger.debug("Database was upgraded.")
    }

    companion object {
        private const val DATABASE_VERSION = 2
    }
}
