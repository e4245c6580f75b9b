/*
 * Tests NetworkHelper against LocalHttpsServer. Its dispatcher echoes the method and path back,
 * and answers "/fail" with a 503. send queues a request whose listener completes a future, then
 * blocks up to 20 seconds for the result. The tests cover a GET, a gzip-encoded JSON POST, retries
 * of a failing request, refusal of plain HTTP, and the leaf certificate's SHA-256 pin.
 */
package com.aldabex.mobile

import com.aldabex.mobile.common.getLeafCertificatePin
import com.aldabex.mobile.common.network.INetworkResponseListener
import com.aldabex.mobile.common.network.NetworkConfiguration
import com.aldabex.mobile.common.network.NetworkResult
import com.aldabex.mobile.common.network.requests.GETSimpleRequest
import com.aldabex.mobile.common.network.requests.POSTBodyRequest
import java.security.MessageDigest
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetworkHelperTest {
    private val echo = object : Dispatcher() {
        // The echoed body lets each test read back which method and path actually reached the
        // server.
        override fun dispatch(request: RecordedRequest) = when (request.path) {
            "/fail" -> MockResponse().setResponseCode(503).setBody("busy")
            else -> MockResponse().setBody("${request.method} ${request.path}")
        }
    }

    private fun send(queue: (INetworkResponseListener) -> Boolean): NetworkResult {
        val done = CompletableFuture<NetworkResult>()
        // The assertion fails at once if queueRequest returns false, instead of waiting out the
        // timeout.
        assertTrue(queue(INetworkResponseListener { _, result -> done.complete(result) }))
        return done.get(20, TimeUnit.SECONDS)
    }

    @Test
    fun getAndGzippedPostReachTheServerAndTheirResultsTheListener() = LocalHttpsServer(echo).use { local ->
        val helper = local.networkHelper()
        val get = send { helper.queueRequest(GETSimpleRequest("https://cdn.sdk-vendor.example/a?x=1", it)) }
        assertEquals(200, get.statusCode)
        assertEquals("GET /a?x=1", get.responseString)

        val post = send {
            helper.queueRequest(POSTBodyRequest("https://cdn.sdk-vendor.example/b", JSONObject().put("k", "v"), it)
                .apply { addHeaders(mapOf("Content-Encoding" to "gzip")) })
        }
        assertEquals("POST /b", post.responseString)
        // The first recorded request is the earlier GET, so it is taken and discarded to reach the
        // POST.
        local.server.takeRequest()
        val body = local.server.takeRequest()
        assertEquals("application/json; charset=utf-8", body.getHeader("Content-Type"))
        // With the Content-Encoding header set, the body must arrive gzipped; decompressing it
        // must give back the JSON that was sent.
        assertEquals("{\"k\":\"v\"}", GZIPInputStream(body.body.inputStream()).reader().readText())
    }

    @Test
    fun failuresAreRetriedThenReachTheListener() = LocalHttpsServer(echo).use { local ->
        val helper = local.networkHelper(NetworkConfiguration(maxRetries = 2, intervalBetweenRetries = 10))
        val failed = send { helper.queueRequest(GETSimpleRequest("https://cdn.sdk-vendor.example/fail", it)) }
        assertEquals(503, failed.statusCode)
        assertEquals("busy", failed.responseString)
        assertFalse(failed.isSuccessful)
        // One first attempt plus two retries gives three requests to "/fail".
        assertEquals(3, local.server.requestCount)

        // Plain HTTP is refused before any connection is made.
        val refused = send { helper.queueRequest(GETSimpleRequest("http://127.0.0.1:${local.server.port}/a", it)) }
        // A status of -1 comes back with no request made, so the server's count stays at 3.
        assertEquals(-1, refused.statusCode)
        assertEquals(3, local.server.requestCount)
    }

    @Test
    fun leafCertificatePinIsTheSha256OfItsPublicKey() = LocalHttpsServer(echo).use { local ->
        val connection = local.connectionFactory.get("https://cdn.sdk-vendor.example/a", null)
        connection.connect()
        // The expected pin is computed independently: SHA-256 over the encoded public key, as
        // lowercase hex with two digits per byte.
        val expected = MessageDigest.getInstance("SHA-256").digest(local.certificate.keyPair.public.encoded)
            .joinToString("") { "%02x".format(it) }
        assertEquals(expected, connection.getLeafCertificatePin())
        connection.disconnect()
    }
}
