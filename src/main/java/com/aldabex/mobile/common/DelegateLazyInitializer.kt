/*
 * A function object that always returns the SSLSocketFactory it was built with.
 */
package com.aldabex.mobile.common

import javax.net.ssl.SSLSocketFactory

internal class DelegateLazyInitializer(private val delegate: SSLSocketFactory) : () -> SSLSocketFactory {
    override fun invoke(): SSLSocketFactory = delegate
}
