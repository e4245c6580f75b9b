package co.ixleza.sdk

import co.ixleza.sdk.models.TrackingEvent

/**
 * Collects tracking events and sends the stored ones.
 */
interface EventCollector {
    fun getVisitDuration(): Int
    fun start()
    fun stop()
    fun onPageViewChanged()
    fun trackEvent(event: TrackingEvent, precontextEvent: TrackingEvent? = null)
    fun trackPrecontextEvents(events: List<TrackingEvent>)
    fun scheduleTimer()
    fun cancelTimer()
}
