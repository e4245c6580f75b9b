package com.aldabex.mobile.fortersdk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.retryWhen

/** The outcome of the SDK's work as the bus reports it. */
internal data class ResultEvent(val success: Boolean, val error: Throwable?)

internal interface SubscriptionKey

/** A key registered under its name, so a subscriber can be found again. */
internal data class NamedSubscriptionKey(val name: String) : SubscriptionKey

/** Hands each event to its handler while bound. */
internal class Subscription(val key: SubscriptionKey, private var handler: ((Any) -> Unit)?) {
    fun bind(handler: ((Any) -> Unit)?) {
        this.handler = handler
    }

    fun deliver(event: Any) {
        handler?.invoke(event)
    }
}

internal object SubscriptionRegistry {
    val registered: MutableMap<String, Subscription> = java.util.concurrent.ConcurrentHashMap()

    fun idOf(key: NamedSubscriptionKey): String = key.name
}

/** A subscriber's failure, with the subscription it came from. */
internal class EventBusException(val subscription: Subscription, cause: Throwable) : Exception(cause)

internal class Publisher {
    val events = MutableSharedFlow<Any>(extraBufferCapacity = 64)

    fun post(event: Any) = events.tryEmit(event)
}

/**
 * Delivers posted events to subscriptions; a failing subscriber is handled by EventBusErrorHandler.
 */
internal class EventBus {
    val resultState = MutableStateFlow<ResultEvent?>(null)
    val publisher = Publisher()
    private val errorHandler = EventBusErrorHandler(this)

    fun subscribe(scope: CoroutineScope, subscription: Subscription): Job {
        (subscription.key as? NamedSubscriptionKey)?.let {
            SubscriptionRegistry.registered[SubscriptionRegistry.idOf(it)] = subscription
        }
        return publisher.events
            .onEach { event ->
                try {
                    subscription.deliver(event)
                } catch (e: Throwable) {
                    throw EventBusException(subscription, e)
                }
            }
            .retryWhen { cause, attempt -> with(errorHandler) { invoke(cause, attempt) } }
            .launchIn(scope)
    }
}
