/*
 * Reads one field of the newest cached fix across enabled providers, chosen by a caller-supplied
 * selector. The permission check runs before the LocationManager is touched, and the selector runs
 * only on a non-null location.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.common

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.LocationManager
import com.adyen.threeds2.internal.deviceinfo.parameter.DefaultPermissionChecker
import com.adyen.threeds2.internal.deviceinfo.parameter.PermissionChecker

/**
 * The device's last known location, read only with a location permission granted.
 */
class Location(
    private val application: Application,
    private val permissionChecker: PermissionChecker = DefaultPermissionChecker(application)
) {

    fun <T> getLocationField(selector: (android.location.Location) -> T): LocationResult<T> {
        // Either fine or coarse permission is enough; only when both checks return false does it
        // return MissingPermissions.
        if (!permissionChecker.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION) &&
            !permissionChecker.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
        ) {
            return LocationResult.Failure.MissingPermissions
        }
        val manager = application.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Providers with no cached fix are dropped and the fix with the latest time wins; if none
        // remain, maxByOrNull gives null and EmptyOrNull is returned.
        val location = manager.getProviders(true)
            .mapNotNull { manager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
            ?: return LocationResult.Failure.EmptyOrNull
        return LocationResult.Success(selector(location))
    }
}
