/*
 * Opens HTTPS connections through Firebase Performance instrumentation and prepares them for
 * requests. openConnection applies the shared SSL factory and a JSON content type; get and post
 * then add caller headers, and post also enables a request body.
 */
package com.aldabex.mobile.common.network

import com.aldabex.mobile.common.DefaultSslSocketFactoryProvider
import com.aldabex.mobile.common.SDKLogger
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.io.IOException
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSocketFactory

open class BaseConnectionFactory {
    companion object

    /**
     * Built on first use by DefaultSslSocketFactoryProvider; a null result leaves the connection's
     * own factory unchanged.
     */
    private val defaultSslFactory: SSLSocketFactory? by lazy(DefaultSslSocketFactoryProvider)

    fun get(url: String, headers: Map<String, String>?): HttpsURLConnection {
        return openConnection(url).apply {
            setConnectionAttributesFromMap(this, headers)
        }
    }

    open fun post(url: String, headers: Map<String, String>?): HttpsURLConnection {
        return openConnection(url).apply {
            setConnectionAttributesFromMap(this, headers)
            requestMethod = "POST"
            doOutput = true
        }
    }

    private fun setConnectionAttributesFromMap(
        connection: HttpsURLConnection,
        properties: Map<String, String>?,
    ) {
        if (properties != null) {
            // The first failing header is logged and stops the loop; the connection is still
            // returned.
            runCatching {
                properties.forEach { (header, value) ->
                    connection.setRequestProperty(header, value)
                }
            }.onFailure {
                SDKLogger.e("ConnectionFactory", "Failed setting request property", it)
            }
        }
    }

    open fun openConnection(
        url: String
    ): HttpsURLConnection {
        // The cast yields null for an http URL, so such URLs throw IOException.
        return (FirebasePerfUrlConnection.instrument(
            URL(url).openConnection()
        ) as? HttpsURLConnection ?: throw IOException("The server URL must use HTTPS protocol"))
            .also {
                val sslFactory = defaultSslFactory
                if (sslFactory != null) {
                    it.sslSocketFactory = sslFactory
                }

                // Set before caller headers, so a Content-Type in the headers map replaces this
                // one.
                it.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                it.doInput = true
            }
    }
}
