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
     * The timeout is in seconds and decides when the session expires.
     */
    fun getSession(sessionTimeoutSeconds: Int): VisitSession

    val preferences: SessionPreferences

    val locationManager: LocationManager

    /**
     * The name differs from the returned type; it returns the EventDatabaseHelper.
     */
    val sessionTracker: EventDatabaseHelper

    val eventSender: EventSender

    val locationProvider: Scheduler

    val collectorDatabase: EventDatabase

    val deviceInfo: SettingsCallback

    val eventQueue: EventStore

    val trackingController: TrackingController

    val completionListener: CompletionListener

    /**
     * Returns the EventPayloadMapper despite the name.
     */
    val configStore: EventPayloadMapper

    val settings: SdkSettings

    val pageUpdater: PageUpdater

    val database: SQLiteDatabase

    val advertisingIdProvider: AdvertisingIdProvider

    val connectivityManager: ConnectivityManager
}
