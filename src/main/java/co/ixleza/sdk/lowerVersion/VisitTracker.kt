package co.ixleza.sdk.lowerVersion

import co.ixleza.sdk.Event
import co.ixleza.sdk.EventEntity
import co.ixleza.sdk.EventPayloadMapper
import co.ixleza.sdk.Page
import co.ixleza.sdk.PageUpdater
import co.ixleza.sdk.RetryPolicy
import co.ixleza.sdk.RetryPusher
import co.ixleza.sdk.SendStatus
import co.ixleza.sdk.ServiceLocator
import co.ixleza.sdk.models.TrackingEvent.UnsupportedOsHeartbeatEvent
import java.net.HttpURLConnection
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Heartbeat sender for devices below the supported OS version; each page update can trigger at
 * most one in-flight heartbeat request at a time.
 */
internal class VisitTracker(private val locator: ServiceLocator) : RetryPolicy(), PageUpdater {

    val service = locator.apiClient
    val session = locator.getSession(30)
    val preferences = locator.preferences
    val requestQueue = RetryPusher<List<String>>(minDelay, maxDelay, multiplier)
    val sending = AtomicBoolean(false)


    // Builds a pending heartbeat event for the website, without a sequence id.
    private fun buildRequest(page: Page): Event {
        val event = UnsupportedOsHeartbeatEvent(session.osVersion)
        val payload = EventPayloadMapper().toPayload(
                EventEntity(
                        visitId = 0L,
                        websiteId = page.value,
                        name = event.eventName,
                        deviceId = session.deviceId.toString(),
                        device = session.deviceType?.get(0)?.toString(),
                        status = SendStatus.PENDING,
                        pageViewId = session.pageViewId,
                        sequenceId = session.sequenceId,
                        createdAt = session.createdAt,
                        attributes = event.parameters,
                        needsImmediateDispatch = false
                )
        )
        // The payload carries no sequence id, so the key is dropped from its attributes.
        payload.properties?.remove("sequenceid")
        return payload
    }


    override fun updatePage(websiteId: Page) {
        // Skipped while a request is in flight and once a heartbeat was reported; null preferences
        // also skip it.
        if (!sending.get() && preferences?.isLowerVersionReported?.not() == true) {
            // Set before queuing so a second call during the request does not queue a duplicate
            // heartbeat.
            sending.set(true)
            requestQueue.execute({
                service?.requestBatch(listOf(buildRequest(websiteId)))
            }) {
                // The flag is cleared on every answer, so after a failed heartbeat a later page
                // update sends again; only a 200 marks the heartbeat as sent.
                sending.set(false)
                if (it.code == HttpURLConnection.HTTP_OK) {
                    preferences?.setLowerVersionReported(true)
                }
            }
        }
    }
}
