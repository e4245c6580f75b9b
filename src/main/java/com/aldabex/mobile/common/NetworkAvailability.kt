/*
 * The states a network connection can be reported in.
 */
package com.aldabex.mobile.common

internal enum class NetworkAvailability {
    UNKNOWN,
    AVAILABLE,
    LOST,
    UNAVAILABLE
}
