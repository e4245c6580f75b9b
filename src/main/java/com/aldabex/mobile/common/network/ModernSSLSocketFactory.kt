/*
 * Restricts each socket from an SSLContext's factory to TLS 1.2 and 1.3 and to a fixed list of
 * approved cipher suites. configureSocket intersects each allow-list with what the socket supports
 * and applies the result only when it is non-empty. Any exception is logged, and the socket is
 * still returned.
 */
package com.aldabex.mobile.common.network

import com.aldabex.mobile.common.SDKLogger
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket

class ModernSSLSocketFactory(sslContext: SSLContext) :
    DelegatingSSLSocketFactory(sslContext.socketFactory) {

    companion object {
        private val MODERN_TLS_VERSIONS = arrayOf("TLSv1.2", "TLSv1.3")
        /**
         * Listed suites that a socket does not support are filtered out rather than causing an
         * error.
         */
        private val APPROVED_CIPHER_SUITES = arrayOf(
            // TLS 1.3
            "TLS_AES_128_GCM_SHA256",
            "TLS_AES_256_GCM_SHA384",
            "TLS_CHACHA20_POLY1305_SHA256",

            // TLS 1.2
            "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256",
            "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
            "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384",
            "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
            "TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256",
            "TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256",

            "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA",
            "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA",
            "TLS_RSA_WITH_AES_128_GCM_SHA256",
            "TLS_RSA_WITH_AES_256_GCM_SHA384",
            "TLS_RSA_WITH_AES_128_CBC_SHA",
            "TLS_RSA_WITH_AES_256_CBC_SHA"
        )
    }

    override fun configureSocket(sslSocket: SSLSocket): SSLSocket {
        // If enabling protocols throws, the cipher step is skipped and the socket keeps whatever
        // settings were already applied.
        return sslSocket.runCatching {
            // For example, a socket supporting TLSv1, TLSv1.1 and TLSv1.2 ends up with only
            // TLSv1.2 enabled; if nothing matches, its existing protocols stay.
            val availableProtocols = supportedProtocols
                .filter { MODERN_TLS_VERSIONS.contains(it) }
                .toTypedArray()
            if (availableProtocols.isNotEmpty()) {
                enabledProtocols = availableProtocols
            }

            val enabledCipherSuites = supportedCipherSuites
                .filter { APPROVED_CIPHER_SUITES.contains(it) }
                .toTypedArray()
            if (enabledCipherSuites.isNotEmpty()) {
                setEnabledCipherSuites(enabledCipherSuites)
            }

            return@runCatching sslSocket
        }.onFailure {
            SDKLogger.e(
                "SSLSocketFactory",
                "Failed to configure socket",
                it,
                true
            )
        }.getOrElse { sslSocket }
    }
}
