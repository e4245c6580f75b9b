package com.aldabex.mobile.common

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow

// Singleton object since this class works both as a ConnectivityManager.NetworkCallback, as well as a
// state-emitter
internal object ConnectivityDetector : ConnectivityManager.NetworkCallback(), StatefulFlowComponent<ConnectivityStatus> {
  private var connectivityManager: ConnectivityManager? = null

  // Validated networks now connected; callbacks for one registration arrive on one thread.
  private val availableNetworks = mutableSetOf<Network>()

  override val flowState: MutableStateFlow<ConnectivityStatus> =
    MutableStateFlow(ConnectivityStatus(NetworkAvailability.UNKNOWN, null))

  @JvmStatic
  fun initialize(
    context: Context,
  ): Boolean {
    return try {
      connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
      val networkRequestBuilder = NetworkRequest.Builder()
      networkRequestBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
      networkRequestBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
      // Only networks with validated internet access trigger callbacks, so AVAILABLE means usable
      // connectivity.
      connectivityManager?.registerNetworkCallback(networkRequestBuilder.build(), this)
      true
    } catch (t: Throwable) {
      false
    }
  }

  // wait for the network to become available for a given timeout
  // return true if the network is available before the timeout, false otherwise
  suspend fun await(timeoutDurationMillis: Long): Boolean {
    // Polls once per second, so it may return up to about a second after the timeout; with 5000
    // ms, expiry is now + 5000.
    val expiry = timeoutDurationMillis + System.currentTimeMillis()
    while (flowState.value.availability != NetworkAvailability.AVAILABLE) {
      // A timeout of zero or less still returns true at once if the network is already available.
      if (System.currentTimeMillis() > expiry) {
        return false
      }
      delay(1000L)
    }
    return true
  }

  suspend fun awaitIndefinitely(): Boolean {
    // Never returns until AVAILABLE, which can be never if initialize failed.
    while (flowState.value.availability != NetworkAvailability.AVAILABLE) {
      delay(1000L)
    }
    return true
  }

  override fun onAvailable(network: Network) {
    // tryEmit on a MutableStateFlow always succeeds, so callback threads never block.
    availableNetworks += network
    flowState.tryEmit(ConnectivityStatus(NetworkAvailability.AVAILABLE, network))
  }

  override fun onLost(network: Network) {
    availableNetworks -= network
    // Another validated network still connected keeps connectivity available.
    flowState.tryEmit(availableNetworks.firstOrNull()?.let { ConnectivityStatus(NetworkAvailability.AVAILABLE, it) }
      ?: ConnectivityStatus(NetworkAvailability.LOST, network))
  }

  override fun onUnavailable() {
    flowState.tryEmit(ConnectivityStatus(NetworkAvailability.UNAVAILABLE, null))
  }
}
