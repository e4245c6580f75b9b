/*
 * Models the connection as four singleton states, each fixing two flags: only Connected reports
 * isConnected, and only Waiting reports isWaiting.
 */
package co.ixleza.sdk

sealed class ConnectionState {
    object Connected : ConnectionState() {
        override val isConnected: Boolean = true
        override val isWaiting: Boolean = false
    }

    object Disconnected : ConnectionState() {
        override val isConnected: Boolean = false
        override val isWaiting: Boolean = false
    }

    object Waiting : ConnectionState() {
        override val isConnected: Boolean = false
        override val isWaiting: Boolean = true
    }

    /**
     * Idle carries the same flags as Disconnected, so telling them apart needs a type check.
     */
    object Idle : ConnectionState() {
        override val isConnected: Boolean = false
        override val isWaiting: Boolean = false
    }

    abstract val isConnected: Boolean
    abstract val isWaiting: Boolean
}
