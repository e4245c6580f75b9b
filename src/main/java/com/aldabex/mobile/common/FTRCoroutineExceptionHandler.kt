/*
 * Sends every uncaught coroutine exception to SDKLogger.e under a configurable tag, and the key
 * override lets a coroutine context find it as its exception handler.
 */
package com.aldabex.mobile.common

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class FTRCoroutineExceptionHandler(private val tag: String = "AldabexCoroutineExceptionHandler") : CoroutineExceptionHandler {
    override val key: CoroutineContext.Key<*> = CoroutineExceptionHandler
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        SDKLogger.e(tag, exception.message, exception, true)
    }
}
