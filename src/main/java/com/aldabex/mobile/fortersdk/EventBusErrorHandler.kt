/*
 * Decides what happens after an event bus flow fails, in the shape of a Kotlin Flow `retryWhen`
 * predicate. For an `EventBusException`, it unregisters named subscriptions, unbinds the
 * subscription, reports the failure and returns true. Other errors are logged and allowed while
 * attempts is below 15.
 */
package com.aldabex.mobile.fortersdk

import com.aldabex.mobile.common.SDKLogger
import kotlinx.coroutines.flow.FlowCollector

internal class EventBusErrorHandler(private val bus: EventBus) {
    private lateinit var error: Throwable
    private var attempts: Long = 0L

    suspend operator fun FlowCollector<*>.invoke(error: Throwable, attempts: Long): Boolean {
        this@EventBusErrorHandler.error = error
        this@EventBusErrorHandler.attempts = attempts

        when (error) {
            is EventBusException -> {
                val subscription = error.subscription
                // An `EventBusException` without a cause throws here instead of being reported.
                val exception = error.cause ?: throw Throwable("Undefined error")
                val key = subscription.key
                if (key is NamedSubscriptionKey) {
                    // Only named keys have a registry id to remove.
                    val keyId = SubscriptionRegistry.idOf(key)
                    SubscriptionRegistry.registered.remove(keyId)
                }
                subscription.bind(null)
                // The failure goes both to the state value and to the publisher, so observers of
                // either see it.
                bus.resultState.value = ResultEvent(false, exception)
                bus.publisher.post(ResultEvent(false, exception))
                return true
            }
            else -> {
                logError(error)
                // Keep retrying other errors until the 15th attempt
                return this@EventBusErrorHandler.attempts < 15
            }
        }
    }

    private fun logError(err: Throwable) {
        SDKLogger.e("EventBus", err.message)
    }
}
