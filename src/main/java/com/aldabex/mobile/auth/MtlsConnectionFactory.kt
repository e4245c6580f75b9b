package com.aldabex.mobile.auth

import com.aldabex.mobile.common.network.BaseConnectionFactory
import com.aldabex.mobile.common.network.MTLSConfigurator
import com.aldabex.mobile.common.network.ModernSSLSocketFactory
import javax.net.ssl.HttpsURLConnection

/**
 * An HTTPS connection factory which supports mTLS
 */
class MtlsConnectionFactory(private val mtlsConfigurator: MTLSConfigurator) : BaseConnectionFactory() {

    /**
     * When configure() returns null the connection keeps the default socket factory from the base
     * class, so requests go out without a client certificate instead of failing.
     */
    override fun openConnection(url: String): HttpsURLConnection = super.openConnection(url).apply {
        // Configure mTLS if we succeeded in constructing an SSLContext based on client certification material
        mtlsConfigurator.configure()?.let { sslSocketFactory = ModernSSLSocketFactory(it) }
    }
}
