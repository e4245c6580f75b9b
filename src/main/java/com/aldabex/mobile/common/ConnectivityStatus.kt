/*
 * Pairs a network availability value with the network it concerns, which may be null.
 */
package com.aldabex.mobile.common

import android.net.Network

internal data class ConnectivityStatus(val availability: NetworkAvailability, val network: Network?)
