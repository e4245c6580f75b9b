/*
 * Builds the SDK's shared components on demand and hands them out through the ServiceLocator
 * interface. Each property is a Kotlin lazy, so an object is built only on first read and then
 * reused. The default lazy mode synchronizes that first read, so a locator holds one instance per
 * property even across threads. Most components receive this locator and fetch their own
 * dependencies from it, so construction follows the order of first access, not the order of
 * declaration.
 */
package co.ixleza.sdk.di

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.location.LocationManager
import android.net.ConnectivityManager
import co.ixleza.sdk.AdvertisingIdProvider
import co.ixleza.sdk.ApiClient
import co.ixleza.sdk.BackendClient
import co.ixleza.sdk.CompletionListener
import co.ixleza.sdk.ConfigRegistry
import co.ixleza.sdk.EventDatabase
import co.ixleza.sdk.EventDatabaseHelper
import co.ixleza.sdk.EventPayloadMapper
import co.ixleza.sdk.EventSender
import co.ixleza.sdk.EventStore
import co.ixleza.sdk.EventTracker
import co.ixleza.sdk.HttpClient
import co.ixleza.sdk.ModificationPipeline
import co.ixleza.sdk.NetworkLocationProvider
import co.ixleza.sdk.PageUpdater
import co.ixleza.sdk.Scheduler
import co.ixleza.sdk.SdkSettings
import co.ixleza.sdk.ServiceLocator
import co.ixleza.sdk.SessionPreferences
import co.ixleza.sdk.SettingsCallback
import co.ixleza.sdk.TrackingController
import co.ixleza.sdk.VisitSession
import co.ixleza.sdk.locationService.LocationTracker
import co.ixleza.sdk.lowerVersion.VisitTracker
import co.ixleza.sdk.postman.aaid.AaidProvider
import co.ixleza.sdk.postman.connectivity.ConnectivityTracker
import co.ixleza.sdk.postman.info.ContextInfoProvider
import co.ixleza.sdk.postman.keeper.SqliteEventKeeper
import co.ixleza.sdk.postman.metricService.MetricRecorder
import co.ixleza.sdk.postman.pusher.builder.HttpSender
import co.ixleza.sdk.postman.pusher.impl.EventPusher

/**
 * Default implementation of [ServiceLocator].
 */
class DefaultServiceLocator(
  private val context: Context,
  private val dbName: String
) : ServiceLocator {

  /**
   * Resolved on first read, not when the locator is constructed, so building the locator does not
   * touch system services.
   */
  override val locationManager: LocationManager by lazy {
    context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
  }

  override val connectivityManager: ConnectivityManager by lazy {
    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
  }

  override val preferences: SessionPreferences by lazy {
    ConfigRegistry.getOrCreate(context)
  }

  override val advertisingIdProvider: AdvertisingIdProvider by lazy {
    AaidProvider(this)
  }

  /**
   * Not cached: every read asks databaseHelper for its writable database, so the helper decides whether
   * the same connection is reused.
   */
  override val database: SQLiteDatabase
    get() = databaseHelper.writableDatabase

  /**
   * dbName reaches only this helper, and the database getter above also goes through it, so the
   * first read of database creates the helper.
   */
  override val databaseHelper: EventDatabaseHelper by lazy {
    EventDatabaseHelper(context, dbName, this)
  }

  override val eventSender: EventSender by lazy {
    EventPusher(this)
  }

  override val collectorDatabase: EventDatabase by lazy {
    SqliteEventKeeper(this)
  }

  /**
   * ModificationPipeline, like EventPayloadMapper and HttpSender, is built with no arguments, so
   * it cannot reach other components through the locator.
   */
  override val eventModifier: SettingsCallback by lazy {
    ModificationPipeline()
  }

  /**
   * Goes through init rather than a constructor, so the instance may be shared beyond this
   * locator.
   */
  override val eventQueue: EventStore by lazy {
    EventTracker.init(this)
  }

  /**
   * Exposed as a Scheduler; LocationTracker calls hasLocationPermission, requestLocation and
   * stopUpdates on it through this property.
   */
  override val locationProvider: Scheduler by lazy {
    NetworkLocationProvider(context, this)
  }

  /**
   * LocationTracker reads preferences while it is constructed, so the first read of
   * trackingController also builds preferences if that has not happened yet.
   */
  override val trackingController: TrackingController by lazy {
    LocationTracker(this)
  }

  override val completionListener: CompletionListener by lazy {
    ConnectivityTracker(this)
  }

  override val payloadMapper: EventPayloadMapper by lazy {
    EventPayloadMapper()
  }

  override val pageUpdater: PageUpdater by lazy {
    VisitTracker(this)
  }

  override val settings: SdkSettings by lazy {
    MetricRecorder(this)
  }

  /**
   * pusherBuilder is declared below, but because it is lazy it is built here on the first
   * apiClient read.
   */
  override val apiClient: ApiClient by lazy {
    BackendClient(pusherBuilder)
  }

  /**
   * Declared without override, so it is not part of ServiceLocator; only code holding a
   * DefaultServiceLocator can reach it.
   */
  val pusherBuilder: HttpClient by lazy {
    HttpSender()
  }

  /**
   * Not lazy: each call goes to ContextInfoProvider.getOrCreate with the given session timeout, and
   * nothing is cached here.
   */
  override fun getSession(sessionTimeout: Int): VisitSession {
    return ContextInfoProvider.getOrCreate(context, sessionTimeout, this)
  }
}
