package com.adyen.threeds2.internal.deviceinfo.parameter.common

/**
 * A field read from the device's location, or why it can't be read.
 */
sealed class LocationResult<out T> {
    data class Success<T>(val field: T) : LocationResult<T>()

    sealed class Failure : LocationResult<Nothing>() {
        object EmptyOrNull : Failure()
        object MissingPermissions : Failure()
    }
}
