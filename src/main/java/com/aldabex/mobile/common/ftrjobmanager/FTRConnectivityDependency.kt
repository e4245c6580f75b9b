/*
 * Waits for network connectivity, reading a timeout from the options map: a non-null timeout
 * bounds the wait, and a null one waits without limit.
 */
package com.aldabex.mobile.common.ftrjobmanager

import com.aldabex.mobile.common.ConnectivityDetector

internal class FTRConnectivityDependency(
    private val connectivityDetector: ConnectivityDetector = ConnectivityDetector
) : Dependable {

    override val identifier: String = IDENTIFIER

    // Throws NoSuchElementException when the options carry no timeout entry at all
    private val Map<String, Any?>.timeoutOf: Long?
        get() = getValue(PARAM_TIMEOUT) as Long?

    override suspend fun isSatisfied(options: Map<String, Any?>): Boolean =
        if (options.timeoutOf != null)
            /**
             * The value must be boxed as Long, since an Int stored under the timeout key fails the
             * cast.
             */
            connectivityDetector.await(options.timeoutOf!!)
        else connectivityDetector.awaitIndefinitely()

    private companion object {
        // Must stay equal to the strings that setRequireConnectivity writes.
        const val IDENTIFIER = "connectivity_dependency"
        const val PARAM_TIMEOUT = "timeout"
    }
}
