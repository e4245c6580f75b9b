/*
 * Completion callback that discards its string; passed to maybeSaveHeartbeat after a successful
 * send.
 */
package co.ixleza.sdk.postman

internal object IgnoreUpdateCallback : (String?) -> Unit {
    private fun ignoreUpdate(string: String?) {
        // NOOP
    }

    override fun invoke(p1: String?) {
        ignoreUpdate(p1)
    }
}
