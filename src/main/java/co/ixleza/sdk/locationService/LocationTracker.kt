package co.ixleza.sdk.locationService

import android.content.Context
import co.ixleza.sdk.EventLocation
import co.ixleza.sdk.Logger
import co.ixleza.sdk.ServiceLocator
import co.ixleza.sdk.TrackingController
import co.ixleza.sdk.VisitCallback
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Implementation of [TrackingController] based on a [ScheduledThreadPoolExecutor].
 *
 * While tracking is enabled it requests location updates via [Scheduler]
 * every defined interval, as long as the permission is granted.
 */
class LocationTracker internal constructor(
  private val locator: ServiceLocator
) :
    TrackingController {

  private val intervalMs = 600_000L

  var trackingTask: ScheduledFuture<*>? = null
  /**
   * Starts from the stored location-enabled preference (isLocationEnabled reads the key that
   * setTrackingEnabled writes), so the user's choice survives a restart.
   */
  private var enabled = locator.preferences.isLocationEnabled()
  private var listener: VisitCallback? = null
  private val executor = ScheduledThreadPoolExecutor(1)

  private fun updateTracking() {
    if (isTrackingEnabled()) {
      val scheduledReason =
          if (locator.locationProvider.hasLocationPermission()) "with permission" else "without permission"
      Logger.info("Location tracking started ($scheduledReason)")
      startTracking()
    } else {
      Logger.info("Location tracking stopped")
      cancelTracking()
      releaseLocation()
    }
  }

  /**
   * Cancels first so that repeated calls, such as from addVisitListener, never leave two polling
   * tasks running.
   */
  private fun startTracking() {
    cancelTracking()
    // Each start reuses the tracker's one polling thread; cancelling the task stops the polling.
    trackingTask = executor
        .scheduleWithFixedDelay(
            { pollLocation(this) },
            0,
            intervalMs,
            TimeUnit.MILLISECONDS
        )
  }

  fun cancelTracking() {
    trackingTask?.cancel(true)
  }

  fun releaseLocation() {
    locator.locationProvider.stopUpdates()
  }

  override fun isTrackingEnabled(): Boolean {
    return enabled
  }

  override fun setTrackingEnabled(enabled: Boolean) {
    // Unchanged values are ignored, so the preference is not rewritten and tracking is not
    // restarted.
    if (enabled != this.enabled) {
      this.enabled = enabled
      locator.preferences.setLocationEnabled(this.enabled)
      updateTracking()
    }
  }

  override fun addVisitListener(onResult: (EventLocation) -> Unit) {
    listener = CallbackAdapter(onResult)
    updateTracking()
  }

  override fun initialize(context: Context) {
    updateTracking()
  }

  companion object {
    private fun pollLocation(locationService: LocationTracker) {
      // Without the location permission, each poll releases the provider instead of requesting
      // updates; the task itself keeps running.
      if (locationService.locator.locationProvider.hasLocationPermission()) {
        locationService.locator.locationProvider.requestLocation(
            locationService.intervalMs,
            locationService.listener)
      } else {
        locationService.releaseLocation()
      }
    }
  }

  class CallbackAdapter(private val onResult: (EventLocation) -> Unit) :
      VisitCallback {
    override fun onVisit(event: EventLocation) {
      onResult.invoke(event)
    }
  }
}
