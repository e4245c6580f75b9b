/*
 * Every thread it creates gets the same name, threadName, with no numbering.
 */
package com.aldabex.mobile.common

import java.util.concurrent.ThreadFactory

class NamedThreadFactory(private val threadName: String) : ThreadFactory {
    override fun newThread(runnable: Runnable): Thread =
        Thread(runnable, threadName)
}
