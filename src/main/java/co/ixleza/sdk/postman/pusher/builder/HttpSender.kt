/*
 * Sends HTTP GET and POST requests for the SDK on a thread pool while blocking the caller until
 * each one finishes. fetchConfig and execute each submit a companion function. That function opens
 * a connection instrumented by Firebase Performance Monitoring, sets the method, headers and 3000
 * ms timeouts, and reads the status and body through readBody. It then disconnects in a finally
 * block. The result is a BaseResponse with the status code and the UTF-8 body text.
 */
package co.ixleza.sdk.postman.pusher.builder

import co.ixleza.sdk.BaseResponse
import co.ixleza.sdk.HttpClient

import com.google.firebase.perf.network.FirebasePerfUrlConnection

import java.io.BufferedInputStream
import java.io.BufferedReader
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets
import java.util.HashMap
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class HttpSender : HttpClient {

    /**
     * The pool is created on the first request; a cached pool starts threads as needed and reuses
     * idle ones.
     */
    private val executor: ExecutorService by lazy { Executors.newCachedThreadPool(Executors.defaultThreadFactory()) }

    override fun fetchConfig(url: URL, sdkVersion: String): BaseResponse<String>? {
        // get blocks until performGet returns; an exception thrown inside it reaches the caller
        // wrapped in ExecutionException.
        val future = executor.submit(Callable { performGet(url, sdkVersion, this) })
        return future?.get()
    }

    /**
     * doOutput lets performPost write a request body; both timeouts are in milliseconds.
     */
    private fun configureConnection(connection: HttpURLConnection) {
        connection.run {
            connectTimeout = 3000
            readTimeout = 3000
            doInput = true
            doOutput = true
        }
        connection.setRequestProperty("Content-Type", "application/json; utf-8")
        connection.setRequestProperty("Accept", "application/json")
    }

    override fun execute(url: URL, jsonString: String): BaseResponse<String>? {
        val future = executor.submit(Callable { performPost(url, this, jsonString) })
        return future?.get()
    }

    companion object {
        private fun performGet(url: URL, sdkVersion: String, sender: HttpSender): BaseResponse<String> {
            val httpURLConnection: HttpURLConnection =
                FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection
            val requestHeaders: HashMap<String, String> = hashMapOf(
                "X-SDK-Version" to sdkVersion,
                "X-SDK-Platform" to "android"
            )

            // Headers must be set before responseCode sends the request, since request properties
            // cannot change once connected.
            for (key in requestHeaders.keys) {
                httpURLConnection.setRequestProperty(key, requestHeaders[key])
            }
            try {
                httpURLConnection.requestMethod = "GET"
                // As for POST, so an answer that never comes fails instead of blocking the caller.
                httpURLConnection.connectTimeout = 3000
                httpURLConnection.readTimeout = 3000

                // Reading responseCode connects and sends the request, so the method and timeouts
                // are set before it.
                return BaseResponse(
                    httpURLConnection.responseCode,
                    sender.readBody(httpURLConnection)
                )
            } finally {
                // Runs once the body is read, or when any step above throws.
                httpURLConnection.disconnect()
            }
        }

        private fun performPost(url: URL, sender: HttpSender, jsonString: String): BaseResponse<String> {
            val httpURLConnection: HttpURLConnection =
                FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection

            try {
                httpURLConnection.run {
                    requestMethod = "POST"
                    sender.configureConnection(this)

                    // use closes the stream after writing, which completes the body before
                    // responseCode is read.
                    outputStream.use {
                        val input = jsonString.toByteArray(Charsets.UTF_8)
                        it.write(input, 0, input.size)
                    }

                    return BaseResponse(
                        httpURLConnection.responseCode,
                        sender.readBody(this)
                    )
                }
            } finally {
                httpURLConnection.disconnect()
            }
        }
    }

    /**
     * Only status 200 reads inputStream; any other code, including other 2xx codes, reads
     * errorStream. The stream is read whole as UTF-8 and closed by use.
     */
    fun readBody(httpURLConnection: HttpURLConnection): String {
        httpURLConnection.run {
            return BufferedInputStream(
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    inputStream
                } else {
                    errorStream
                }
            )
                .bufferedReader(StandardCharsets.UTF_8)
                .use(BufferedReader::readText)
        }
    }
}
