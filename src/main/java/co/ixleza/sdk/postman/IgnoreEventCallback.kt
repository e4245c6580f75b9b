/*
 * Completion callback that discards its string; savePreverifiedEvents passes it to saveEvent for
 * each flushed event.
 */
package co.ixleza.sdk.postman

internal object IgnoreEventCallback : (String?) -> Unit {
    private fun ignoreEvent(string: String?) {
        // NOOP
    }

    override fun invoke(p1: String?) {
        ignoreEvent(p1)
    }

}
