@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.aldabex.mobile.common

import java.security.MessageDigest
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Holds the state of a suspended generateDirectoriesHash call so that it can be re-entered when
 * resumed.
 */
internal class DirectoriesHashContinuation(
    private val utils: FileUtils,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {
    var digest: MessageDigest? = null
    var resultFlags = 0
    var result: Result<Any?>? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sign bit marks the call as a resumption of the suspended function
        this.resultFlags = resultFlags or Int.MIN_VALUE
        // Re-enters with a null first argument, so the resumed call must take its state from this
        // continuation.
        return utils.generateDirectoriesHash(null, this)
    }
}
