/*
 * Runs a MockWebServer over TLS with a freshly generated certificate. It hands out a connection
 * factory and a NetworkHelper that reach that server. close shuts the server down, so tests create
 * it inside use.
 */
package com.aldabex.mobile

import com.aldabex.mobile.common.network.BaseConnectionFactory
import com.aldabex.mobile.common.network.HttpRestfulClient
import com.aldabex.mobile.common.network.ModernSSLSocketFactory
import com.aldabex.mobile.common.network.NetworkConfiguration
import com.aldabex.mobile.common.network.NetworkHelper
import java.net.InetAddress
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate

/**
 * An HTTPS server on 127.0.0.1 standing in for the SDK's servers: the connection factory sends every
 * HTTPS URL's path and query there, through the code's own factory, trusting the server's certificate.
 */
class LocalHttpsServer(dispatcher: Dispatcher) : AutoCloseable {
    val certificate: HeldCertificate = HeldCertificate.Builder()
        .addSubjectAlternativeName("127.0.0.1").addSubjectAlternativeName("localhost").build()
    val server = MockWebServer().apply {
        useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
        this.dispatcher = dispatcher
        // Port 0 lets the system choose a free port; the chosen port is read back through
        // server.port.
        start(InetAddress.getByName("127.0.0.1"), 0)
    }
    /**
     * The client-side context trusts this one generated certificate.
     */
    private val clientContext = HandshakeCertificates.Builder()
        .addTrustedCertificate(certificate.certificate).build().sslContext()

    val connectionFactory = object : BaseConnectionFactory() {
        override fun openConnection(url: String): HttpsURLConnection {
            val u = URL(url)
            // URLs that are not HTTPS go to the base factory unchanged and are not redirected to
            // the local server.
            if (u.protocol != "https") return super.openConnection(url)
            // Only the scheme, host and port are replaced. A path "/a" with query "x=1" keeps
            // both, so the server sees "/a?x=1"; with no query, no "?" is added.
            val local = "https://127.0.0.1:${server.port}${u.path}" + (u.query?.let { "?$it" } ?: "")
            return super.openConnection(local).apply { sslSocketFactory = ModernSSLSocketFactory(clientContext) }
        }
    }

    fun networkHelper(configuration: NetworkConfiguration = NetworkConfiguration()) =
        NetworkHelper(configuration, HttpRestfulClient(connectionFactory))

    override fun close() = server.shutdown()
}
