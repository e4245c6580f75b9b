package com.raltetia.roktsdk.internal.util

import android.util.Log

/**
 * The SDK's log; it writes only in a debug build.
 */
internal class Logger(private val debugBuild: Boolean) {
    fun log(tag: String, message: String) {
        if (debugBuild) Log.d(tag, message)
    }
}
