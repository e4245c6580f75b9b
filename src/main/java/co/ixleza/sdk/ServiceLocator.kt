/*
 * Declares, as one interface, the objects the SDK is wired from: a network client, session,
 * preferences, SQLite database and helpers, event queue and sender, controllers, and Android
 * system services. getSession is the only member that takes an argument; every other member is a
 * read-only property, so callers cannot replace what the implementation supplies.
 */
package co.ixleza.sdk

import android.database.sqlite.SQLiteDatabase
import android.location.LocationManager
import android.net.ConnectivityManager

/**
 * Typed service container for dependency injection
 */
interface ServiceLocator {
    val apiClient: ApiClient

    /**
     * The timeout is in minutes and decides when the session expires.
     */
    fun getSession(sessionTimeoutMinutes: Int): VisitSession

    val preferences: SessionPreferences

    val locationManager: LocationManager

    val databaseHelper: EventDatabaseHelper

    val eventSender: EventSender

    val locationProvider: Scheduler

    val collectorDatabase: EventDatabase

    val eventModifier: SettingsCallback

    val eventQueue: EventStore

    val trackingController: TrackingController

    val completionListener: CompletionListener

    val payloadMapper: EventPayloadMapper

    val settings: SdkSettings

    val pageUpdater: PageUpdater

    val database: SQLiteDatabase

    val advertisingIdProvider: AdvertisingIdProvider

    val connectivityManager: ConnectivityManager
}
