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
    private val directories: Array<String>,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {
    var digest: MessageDigest? = null
    var resultFlags = 0
    var result: Result<Any?>? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Already marked: the re-entered call has finished, and its hash completes this continuation.
        if (resultFlags and Int.MIN_VALUE != 0) return result.getOrThrow()
        // Sign bit marks the call as a resumption of the suspended function
        this.resultFlags = resultFlags or Int.MIN_VALUE
        // Re-enters with the directories this continuation holds, passing itself as the call's
        // continuation.
        @Suppress("UNCHECKED_CAST")
        return (utils::generateDirectoriesHash as (Array<String>, Continuation<Any?>) -> Any?)(directories, this)
    }
}
