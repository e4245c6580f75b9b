/*
 * Stores SDK usage metrics in the locator's preferences and builds a MetricsReport from them on
 * request. Each recorder call reads the stored value, updates it and writes it back: offline time
 * as a running total, intensity as count, sum and max, post results as a "success, failed" string,
 * and recoverable errors as a comma-joined list. Non-recoverable errors are never stored: they go
 * to the VisitorListener, or wait in memory until one is set.
 */
package co.ixleza.sdk.postman.metricService

import co.ixleza.sdk.DeviceMetricsReport
import co.ixleza.sdk.describeError
import co.ixleza.sdk.LatencyStats
import co.ixleza.sdk.MetricsReport
import co.ixleza.sdk.OptOutState
import co.ixleza.sdk.SdkError
import co.ixleza.sdk.SdkSettings
import co.ixleza.sdk.SendCounts
import co.ixleza.sdk.ServiceLocator
import co.ixleza.sdk.UsageSnapshot
import co.ixleza.sdk.VisitorListener
import co.ixleza.sdk.models.metrics.Intensity
import kotlin.math.max

class MetricRecorder(private val locator: ServiceLocator) : SdkSettings {
    /**
     * Holds non-recoverable errors only while no listener is set; these are kept in memory, not in
     * preferences.
     */
    private val pendingErrors = mutableListOf<SdkError>()
    private var listener: VisitorListener? = null

    private fun loadIntensity(): Intensity? = locator.preferences.intensity

    fun getOfflineDuration(): Long = locator.preferences.getOfflineTime(0)

    private fun hasLocationAccess(): Boolean = locator.locationProvider.hasLocationPermission()

    /**
     * Gives "undefined" when getSession(30) or its osVersion is null.
     */
    private fun readOsVersion(): String =
            locator.getSession(30)?.osVersion ?: "undefined"

    /**
     * Parses what recordPostResult writes, so "3, 1" becomes [3, 1]; a null or empty stored string
     * gives null, not an empty list.
     */
    private fun parseCounts(): ArrayList<Int>? =
            locator.preferences.getPostResults("")?.takeIf { it.isNotEmpty() }?.run {
                ArrayList(split(",").map { it.trim().toInt() })
            }

    /**
     * The average is integer division guarded for count 0, so sum 250 over count 3 gives 83; with
     * no stored intensity both values are 0.
     */
    fun getIntensityStats(): LatencyStats =
            loadIntensity()?.let {
                LatencyStats(
                        if (it.count == 0) 0 else it.sum / it.count,
                        it.max
                )
            } ?: LatencyStats(
                    0,
                    0
            )

    fun loadSavedErrors(): ArrayList<String> =
            locator.preferences.getSdkErrors("")?.takeIf { it.isNotEmpty() }?.run {
                // Trimmed like parseCounts, as joinToString writes ", " between entries.
                ArrayList(split(",").map { it.trim() })
            } ?: arrayListOf()

    override fun addOfflineTime(offlineSeconds: Long) {
        // The stored value is the current base from getOfflineDuration plus the new delay, so a base of
        // 1000 and a delay of 500 stores 1500.
        locator.preferences.setOfflineTime(getOfflineDuration() + offlineSeconds)
    }

    /**
     * Adds one sample, so samples 5 then 12 leave count 2, sum 17 and max 12.
     */
    override fun recordIntensity(sentCount: Int) {
        val intensity = locator.preferences.intensity
        intensity.count += 1
        intensity.count
        intensity.max = max(intensity.max, sentCount)
        intensity.sum += sentCount

        locator.preferences.setIntensity(intensity)
    }

    /**
     * joinToString's ", " separator gives the form parseCounts splits, so stored "3, 1" plus a
     * failure writes "3, 2".
     */
    override fun recordPostResult(success: Boolean) {
        val counts = loadCounts()
        if (success) {
            counts.success += 1
        } else {
            counts.failed += 1
        }

        val dataBeingSaved = arrayListOf(counts.success, counts.failed)

        locator.preferences.setPostResults(dataBeingSaved.joinToString())
    }

    /**
     * Index 0 is the success count and index 1 the failed count.
     */
    fun loadCounts(): SendCounts =
            parseCounts()?.takeUnless { it.isEmpty() }?.let {
                SendCounts(it[0], it[1])
            } ?: SendCounts(
                    0,
                    0
            )

    override fun reportError(error: SdkError) {
        if (error.recoverable) {
            val loadedData = loadSavedErrors()

            // The first error is stored alone, with no separator, so it reads back as one entry.
            if (loadedData.isEmpty()) {
                locator.preferences.setSdkErrors(
                        error.describeError()
                )
            } else {
                loadedData.add(error.describeError())
                locator.preferences.setSdkErrors(loadedData.joinToString())
            }
        } else {
            val currentListener = listener
            if (currentListener == null) {
                // Without a listener only the ten most recent errors are kept
                if (pendingErrors.size > 9) {
                    pendingErrors.removeAt(0)
                }
                pendingErrors.add(error)
            } else {
                // Buffered errors go first, in arrival order, then the new one; the buffer is
                // cleared before delivery, so a reportError made from onError does not deliver
                // them again.
                val allErrors = pendingErrors + error
                pendingErrors.clear()
                allErrors.forEach { currentListener.onError(it) }
            }
        }
    }

    fun getPendingErrors(): List<SdkError> {
        return pendingErrors
    }

    /**
     * Setting a listener does not flush the buffer; buffered errors reach it only with the next
     * non-recoverable error.
     */
    override fun setErrorListener(listener: VisitorListener?) {
        this.listener = listener
    }

    /**
     * The report is built inside the advertising-id provider's listener, so onResult runs each
     * time the provider calls it, with values read at that moment; its Boolean becomes the second
     * field of DeviceMetricsReport.
     */
    override fun requestMetricsReport(onResult: (MetricsReport) -> Unit) {
        requestTrackingAuthorization {
            val prefs = locator.preferences
            val phase = OptOutState(
                    prefs.isAaidTrackingEnabled,
                    prefs.isLocationEnabled,
                    prefs.isContextInfoEnabled
            )
            val statistics = UsageSnapshot(
                    getIntensityStats(),
                    loadCounts(),
                    loadSavedErrors()
            )
            val state = DeviceMetricsReport(
                    getOfflineDuration(),
                    it,
                    hasLocationAccess(),
                    readOsVersion()
            )
            onResult(
                    MetricsReport(phase, statistics, state)
            )
        }
    }

    private fun requestTrackingAuthorization(callback: (Boolean) -> Unit) {
        locator.advertisingIdProvider.addOptOutListener { callback(it) }
    }
}
