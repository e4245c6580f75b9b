package com.aldabex.mobile.shared

/**
 * Receives each value a listenable hands on.
 */
fun interface Listener<T> {
    fun onDataReceived(data: T)
}
