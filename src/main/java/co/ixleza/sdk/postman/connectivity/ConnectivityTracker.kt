/*
 * Tracks how long the device spends without a usable network and adds that offline time, in whole
 * seconds, to the settings. onComplete registers a default-network callback whose loss and
 * availability events call onNetworkLost and onNetworkRestored. The two share the loss timestamp
 * kept in preferences, where -1 means no outage is open.
 */
package co.ixleza.sdk.postman.connectivity

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import co.ixleza.sdk.CompletionListener
import co.ixleza.sdk.Logger
import co.ixleza.sdk.ServiceLocator
import java.util.concurrent.TimeUnit

internal class ConnectivityTracker(private val locator: ServiceLocator) : CompletionListener {

    fun onNetworkRestored() {
        val connected = isNetworkConnected()
        // Example: lost at 1,000,000 ms and restored at 1,065,500 ms gives 65,500 ms, which
        // toSeconds truncates to 65.
        val startedAt = locator.preferences.getConnectionLostTime(-1L)

        if (connected && startedAt > 0) {
            // Cleared before the time is added, so a repeated onAvailable without a new loss adds
            // nothing.
            locator.preferences.setConnectionLostTime(-1L);
            val duration = System.currentTimeMillis() - startedAt
            val durationInSeconds = TimeUnit.MILLISECONDS.toSeconds(duration)
            Logger.info("Network available, was offline for $durationInSeconds seconds")
            locator.settings.addOfflineTime(durationInSeconds)
        }
    }

    fun onNetworkLost() {
        val connected = isNetworkConnected()
        // Recorded only when no network with a listed transport is active; a second loss while
        // still offline overwrites the start time.
        if (!connected) {
            Logger.warn("Network connection disabled!")
            locator.preferences.setConnectionLostTime(System.currentTimeMillis());
        }
    }

    override fun onComplete() {
        val connectivityManager = locator.connectivityManager
        connectivityManager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {

            override fun onAvailable(network: Network) {
                onNetworkRestored()
            }

            override fun onLost(network: Network) {
                onNetworkLost()
            }

        })
    }

    fun isNetworkConnected(): Boolean {
        val cm = locator.connectivityManager
        val activeNetwork = cm.activeNetwork ?: return false

        val capabilities = cm.getNetworkCapabilities(activeNetwork) ?: return false

        // Other transports, or a missing active network or capabilities, count as disconnected.
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
    }

}
