package com.aldabex.mobile.common

import com.aldabex.mobile.shared.Listener

/**
 * Runs block once, the first time source holds blockValue, then stops listening.
 */
internal class BlockListener<T>(
    private val blockValue: T,
    private val block: () -> Any?,
    private val source: MutableListenable<T>,
) : Listener<T> {
    override fun onDataReceived(data: T) {
        if (data == blockValue) {
            source.unregister(this)
            block()
        }
    }
}
