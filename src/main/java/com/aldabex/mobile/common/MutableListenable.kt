/*
 * Holds a value and pushes every new value to registered listeners, and also exposes the same
 * stream as a flow. Registration, removal and setting share the object's monitor. Notification
 * walks a snapshot copy, so a listener may unregister itself during its callback.
 */
package com.aldabex.mobile.common

import com.aldabex.mobile.shared.Listener
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

class MutableListenable<T>(initialValue: T? = null) : Listenable<T> {

    private var storedValue: T? = initialValue
    private val listeners: MutableSet<Listener<T>> = hashSetOf()

    /**
     * Casts away nullability, so reading before any value is set yields null even for a non-null
     * T.
     */
    @Suppress("UNCHECKED_CAST")
    override var value: T
        get() = storedValue as T
        set(value) = setValue(value)

    @Synchronized
    fun register(listener: Listener<T>) {
        val newElement: Boolean = listeners.add(listener)
        // A new listener receives the current value at once; a duplicate registration is ignored
        // and not replayed.
        if (newElement && value != null) {
            listener.onDataReceived(value)
        }
    }

    @Synchronized
    fun unregister(listener: Listener<T>) {
        listeners.remove(listener)
    }

    @Synchronized
    @JvmName("setValueAndNotify")
    fun setValue(value: T) {
        this.storedValue = value
        notifyListeners()
    }

    @Synchronized
    fun let(
        blockValue: T,
        block: () -> Any?,
    ) {
        val listener: Listener<T> = BlockListener(blockValue = blockValue, block = block, source = this)
        register(listener)
    }

    private fun notifyListeners() {
        listeners.toList().forEach { listener ->
            listener.onDataReceived(value)
        }
    }

    override fun asFlow(): Flow<T> = channelFlow {
        val listener: Listener<T> = Listener<T> { data: T ->
            trySend(data)
        }
        register(listener)
        awaitClose {
            unregister(listener)
        }
    }
}
