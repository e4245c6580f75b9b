/*
 * Buffers events whose websiteid property is present and not "0" in a synchronized set, then sends
 * a snapshot of that set as one batch through a RetryPusher. A new batch starts only when the
 * pusher is not running and the set is non-empty. On HTTP 200, SendResponseHandler removes each
 * event whose sequenceid matches a returned id and reports the ids. It then calls sendEvents
 * again, so events added during the request go out in a later batch. Codes listed by
 * EventDefinitions as server errors go to onError.
 */
package co.ixleza.sdk.postman.pusher.impl

import co.ixleza.sdk.BaseResponse
import co.ixleza.sdk.Event
import co.ixleza.sdk.EventDefinitions
import co.ixleza.sdk.EventSender
import co.ixleza.sdk.Logger
import co.ixleza.sdk.RetryPolicy
import co.ixleza.sdk.RetryPusher
import co.ixleza.sdk.ServiceLocator
import java.net.HttpURLConnection
import java.util.Collections

internal class EventPusher(serviceLocator: ServiceLocator): RetryPolicy(), EventSender {
    @Suppress("MemberVisibilityCanBePrivate")
    val pool = RetryPusher<List<String>>(minDelay, maxDelay, multiplier)
    val api = serviceLocator.apiClient

    // Filled on the callers' threads and drained on the pool's, so iterating takes its lock.
    val events: MutableSet<Event> = Collections.synchronizedSet(mutableSetOf())

    fun sendEvents(onResult: (List<String>?) -> Unit, onError: () -> Unit) {
        // Only one batch is in flight at a time; events arriving meanwhile wait in the set for the
        // follow-up call made on success.
        if (pool.isRunning || events.isEmpty()) {
            Logger.info("Pusher is busy or events pool is empty")
            return
        }
        pool.execute(
            {api?.requestBatch(synchronized(events) { events.toMutableList() })},
            SendResponseHandler(onResult, this, onError)
        )
    }

    override fun sendEvents(newEvents: List<Event>?, onResult: (List<String>?) -> Unit, onError: () -> Unit) {
        newEvents?.let {
            events.addAll(
                it.filter { event ->
                    event.properties?.containsKey("websiteid") == true && event.properties?.get(
                        "websiteid"
                    ) != "0"
                }
            )
        }
        this.sendEvents(
            onResult = onResult,
            onError = onError
        )
    }

    class SendResponseHandler (private val onResult: (List<String>?) -> Unit, private val pusher: EventPusher, private val onError: () -> Unit): (BaseResponse<List<String>>) ->Unit {
        override fun invoke(baseResponse: BaseResponse<List<String>>) {
            when (baseResponse.code) {
                HttpURLConnection.HTTP_OK -> {
                    // If no event has that sequenceid, find returns null and remove(null) changes
                    // nothing, so unknown ids are ignored.
                    baseResponse.response?.forEach { synchronized(pusher.events) { pusher.events.remove(pusher.events.find {event -> it == event.properties?.get("sequenceid")}) } }
                    baseResponse.response?.run {
                        Logger.info("Success! Events with id's {${this.joinToString()}} were sent")
                    }
                    onResult(baseResponse.response)
                    // This re-entry keeps draining the set until it is empty or a request fails.
                    pusher.sendEvents(onResult, onError)// Events SUCCESSFULLY sent
                }
            }

            if (baseResponse.code != null && baseResponse.code in EventDefinitions.getServerErrorCodes()) {
                onError()
            }
        }
    }
}
