/*
 * Completion callback that discards its string; used where error-event save results are not
 * needed.
 */
package co.ixleza.sdk.postman

internal object IgnoreErrorCallback : (String?) -> Unit {
    private fun ignoreError(string: String?) {
        // NOOP
    }

    override fun invoke(p1: String?) {
        ignoreError(p1)
    }
}
