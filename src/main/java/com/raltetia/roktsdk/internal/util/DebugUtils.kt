package com.raltetia.roktsdk.internal.util

import okhttp3.Interceptor

/**
 * Debugging aids; the HTTP client runs its interceptors after the SDK's header interceptor.
 */
internal interface DebugUtils {
    val networkInterceptors: List<Interceptor>
}

/**
 * The release set of debugging aids: no extra interceptors.
 */
internal class DebugUtilsImpl : DebugUtils {
    override val networkInterceptors: List<Interceptor> = emptyList()
}
