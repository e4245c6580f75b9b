package com.aldabex.mobile.common

import com.aldabex.mobile.common.network.ModernSSLSocketFactory
import javax.net.ssl.SSLContext

/**
 * Creates a [ModernSSLSocketFactory] backed by a default-initialized TLS [SSLContext].
 * Returns null, after logging the error, if that fails.
 */
internal val DefaultSslSocketFactoryProvider: () -> ModernSSLSocketFactory? = {
    runCatching {
        SSLContext.getInstance("TLS").apply {
            // Null arguments select the default key managers, trust managers and random source.
            init(
                null,
                null,
                null
            )
        }.let { ModernSSLSocketFactory(it) }
    }.getOrElse { throwable: Throwable ->
        SDKLogger.e("ConnectionFactory", "Failed to create default SSLSocketFactory", throwable, true)
        // Callers must handle null as "no socket factory available".
        null
    }
}
