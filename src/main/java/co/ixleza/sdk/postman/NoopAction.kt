/*
 * Action that does nothing; it ends the trackPrecontextEvents save chain after the last event.
 */
package co.ixleza.sdk.postman

internal object NoopAction : () -> Unit {
    private fun doNothing() {
        // NOOP
    }

    override fun invoke() {
        doNothing()
    }
}
