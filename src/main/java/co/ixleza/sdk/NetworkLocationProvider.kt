/*
 * Fetches one device location on request and hands it to a VisitCallback as an EventLocation.
 * requestLocation stores the callback and, on the main looper, removes any earlier listener
 * registration before fetchLocation runs. A cached GPS or network fix younger than maxAge is
 * published at once. Otherwise live updates are registered, and the first fix that arrives is
 * published. Failures are logged and reported to the locator's settings as SdkError.LocationError.
 */
package co.ixleza.sdk

import android.Manifest.permission
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.location.LocationProvider
import android.os.Bundle
import android.os.Handler
import android.os.Looper

class NetworkLocationProvider(
    private val context: Context,
    private val locator: ServiceLocator) : Scheduler, LocationListener {

    private var locationManager: LocationManager? = null
    private var callback: VisitCallback? = null
    private var provider: String = LocationManager.NETWORK_PROVIDER
    private var lastLocation: EventLocation? = null

    init  {
        val locationManager = locator.locationManager
        val criteria = Criteria()
        criteria.accuracy = Criteria.ACCURACY_FINE
        criteria.powerRequirement = Criteria.POWER_HIGH
        criteria.isSpeedRequired = false
        criteria.isAltitudeRequired = false
        criteria.isBearingRequired = false
        criteria.horizontalAccuracy = Criteria.ACCURACY_HIGH
        criteria.verticalAccuracy = Criteria.ACCURACY_HIGH
        criteria.bearingAccuracy = Criteria.ACCURACY_HIGH
        criteria.speedAccuracy = Criteria.ACCURACY_HIGH
        // Because enabledOnly is false, the chosen name may belong to a disabled provider. A null
        // result falls back to the network provider.
        provider = locationManager.getBestProvider(criteria, false) ?: LocationManager.NETWORK_PROVIDER
        this.setLocationManager(locationManager)
    }

    private fun checkLocationPermissions() : Boolean {
        // Both fine and coarse grants are required; if either is missing, hasLocationPermission
        // reports false.
        return context.checkSelfPermission(permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                context.checkSelfPermission(permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    fun getLocationManager() = locationManager
    override fun hasLocationPermission() = checkLocationPermissions()

    override fun requestLocation(maxAge: Long, callback: VisitCallback?) {
        // Only the latest callback is kept, so a fix from an earlier pending request goes to the
        // newer caller.
        this.callback = callback
        // Posting to the main looper gives the listener registration a looper thread to deliver
        // callbacks on. Calling stopUpdates first keeps registrations from an earlier request from
        // stacking.
        Handler(Looper.getMainLooper()).post {
            stopUpdates()
            fetchLocation(maxAge)
        }
    }

    override fun stopUpdates() {
        // Both providers register this same instance, so one call removes it from each.
        this.locationManager?.removeUpdates(this)
    }

    /**
     * Unregistering after the first fix makes each requestLocation() deliver at most one location.
     */
    override fun onLocationChanged(location: Location) {
        publishLocation(location)
        stopUpdates()
    }

    override fun onProviderDisabled(provider: String) {
        Logger.info("Location provider $provider is disabled")
    }

    override fun onProviderEnabled(provider: String) {
        Logger.info("Location provider $provider is enabled")
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        when (status) {
            LocationProvider.OUT_OF_SERVICE -> Logger.info("Location Status Changed: Out of Service")
            LocationProvider.TEMPORARILY_UNAVAILABLE -> Logger.info("Location Status Changed: Temporarily Unavailable")
            LocationProvider.AVAILABLE -> Logger.info("Location Status Changed: Available")
        }
    }

    internal fun setLastLocation(lastLocation: EventLocation?) {
        this.lastLocation = lastLocation
    }

    fun setLocationManager(locationManager: LocationManager?) {
        this.locationManager = locationManager
    }

    @SuppressLint("MissingPermission")
    private fun fetchLocation(maxAge: Long) {
        try {
            locationManager?.run {
                val isGpsProviderEnabled = isProviderEnabled(LocationManager.GPS_PROVIDER)
                val isNetworkProviderEnabled = isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                // With both providers off, no fix can arrive, so only the error is reported and no
                // listener is registered.
                if (!isGpsProviderEnabled && !isNetworkProviderEnabled) {
                    reportError("All location providers disabled, can't get location")
                    return
                }
                val networkLocation : Location? = getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                val fineLocation : Location? = getLastKnownLocation(LocationManager.GPS_PROVIDER)
                if (networkLocation == null && fineLocation == null) { requestUpdates(isNetworkProviderEnabled, isGpsProviderEnabled); return }
                // When both cached fixes exist, the GPS fix is used, even if the network fix is
                // newer.
                val location: Location = fineLocation ?: (networkLocation ?: return)
                useLastKnownLocation(location, maxAge, isNetworkProviderEnabled, isGpsProviderEnabled)
            }
        } catch (e: Exception) {
            // An exception with neither a localized nor a plain message returns without a report;
            // any other is logged and reported.
            val message = e.localizedMessage ?: e.message ?: return
            reportError(message)
        }
    }

    private fun reportError(message: String) {
        Logger.error(message)
        locator.settings.reportError(SdkError.LocationError(message))
    }

    private fun useLastKnownLocation(location: Location, maxAge: Long, isNetworkProviderEnabled: Boolean, isGpsProviderEnabled: Boolean) {
        // For example, with maxAge 60000, a fix taken 45000 ms ago gives 45000 < 60000 and is
        // published. A fix 60000 ms old or older triggers live updates instead. A maxAge of 0
        // always requests updates.
        if (System.currentTimeMillis() - location.time < maxAge) {
            publishLocation(location)
        } else {
            requestUpdates(isNetworkProviderEnabled, isGpsProviderEnabled)
        }
    }

    @SuppressLint("MissingPermission")
    private fun requestUpdates(isNetworkProviderEnabled: Boolean, isGpsProviderEnabled: Boolean) {
        locationManager?.run {
            // Each enabled provider is asked for updates with zero minimum time and distance, so
            // whichever provider delivers a fix first supplies the result.
            if (isNetworkProviderEnabled) requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0f, this@NetworkLocationProvider)
            if (isGpsProviderEnabled) requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0f, this@NetworkLocationProvider)
        }
    }

    private fun publishLocation(location: Location) {
        Logger.info(buildString { append("Location: longitude = ") ; append(location.longitude) ; append("; latitude = ") ; append(location.latitude) ; append(' ') })
        val sdkLocation = EventLocation(location.latitude, location.longitude)
        // lastLocation is stored before the callback runs, so it already holds the fix the
        // callback receives.
        setLastLocation(sdkLocation)
        callback?.onVisit(sdkLocation)
    }
}
