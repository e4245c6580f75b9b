/*
 * Bridges callback-based network requests into suspending calls, and adds small helpers: one
 * hashes a TLS leaf certificate's public key for pinning, and two convert org.json arrays into
 * Kotlin arrays. Each request helper builds a GETSimpleRequest or POSTBodyRequest, attaches the
 * headers, hands the continuation to a callback object and queues the request on the
 * NetworkHelper. The coroutine stays suspended until that callback resumes it. The pin helper and
 * the converters return null rather than throwing.
 */
package com.aldabex.mobile.common

import android.net.Uri
import com.aldabex.mobile.common.network.HttpHeaders
import com.aldabex.mobile.common.network.NetworkHelper
import com.aldabex.mobile.common.network.NetworkResult
import com.aldabex.mobile.common.network.requests.GETSimpleRequest
import com.aldabex.mobile.common.network.requests.POSTBodyRequest
import java.security.MessageDigest
import java.security.cert.X509Certificate
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONArray
import org.json.JSONObject

// Can be used with X509/HttpsUrlConnection to obtain the certificate pin of the leaf certificate
fun HttpsURLConnection.getLeafCertificatePin(): String? =
    runCatching {
        // Uses the first X509 certificate in the server chain. Any exception, such as asking
        // before the connection is established, gives null, as does a chain with no X509 entry.
        serverCertificates.mapNotNull {
            (it as? X509Certificate)
        }.firstOrNull()?.publicKey?.encoded?.hashPublicKey()
    }.getOrNull()

@Suppress("SwallowedException")
private fun ByteArray.hashPublicKey(): String? =
    runCatching {
        // SHA-256 over the key's encoded bytes, with each digest byte mapped by ByteToHexFunction
        // and joined without a separator.
        MessageDigest.getInstance("SHA-256").digest(this).joinToString("", transform = ByteToHexFunction)
    }.getOrNull()


@Throws(UnsupportedOperationException::class, NullPointerException::class)
internal suspend fun NetworkHelper.suspendedNetworkGetRequest(
    url: String,
    queryParams: Map<String, String> = emptyMap(),
    headers: HttpHeaders = HttpHeaders(emptyMap()),
): NetworkResult {
    return suspendCancellableCoroutine { cancellableContinuation ->
        val urlBuilder = Uri.parse(url).buildUpon().apply {
            // Parameters are appended in map iteration order after any already in the URL, and
            // Uri.Builder encodes each name and value.
            queryParams.onEach { (name, value) ->
                appendQueryParameter(name, value)
            }
        }
        val baseNetworkRequest = GETSimpleRequest(
            urlBuilder.build().toString(), GetRequestCallback(contentCall = cancellableContinuation)
        )
        baseNetworkRequest.addHeaders(headers.value)
        queueRequest(baseNetworkRequest)
    }
}

internal suspend fun NetworkHelper.suspendedNetworkPostRequest(
    url: String, body: JSONObject,
    headers: HttpHeaders,
): NetworkResult {
    return suspendCancellableCoroutine { cancellableContinuation ->
        val baseNetworkRequest = POSTBodyRequest(
            url,
            body,
            PostRequestCallback(cancellableContinuation),
        )
        baseNetworkRequest.addHeaders(headers.value)
        queueRequest(baseNetworkRequest)
    }
}

internal fun JSONArray.toIntArray(): IntArray? {
    return runCatching {
        // One element that getInt rejects makes the whole result null rather than a partial array,
        // and an empty JSONArray gives an empty IntArray.
        val list = List<Int>(this.length()) { index -> this.getInt(index) }
        list.toIntArray()
    }.getOrNull()

}

@Suppress("Unused")
fun JSONArray.toStringArray(): Array<String>? {
    return runCatching {
        // As with toIntArray, any element that getString rejects turns the whole result into null.
        val list = List<String>(this.length()) { index -> this.getString(index) }
        list.toTypedArray()
    }.getOrNull()
}
