package co.ixleza.sdk

import android.net.Uri
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray

/**
 * Request builder for each type of API call
 */
class BackendClient(private val httpClient: HttpClient) : ApiClient {
    /**
     * Stored but never read by requestConfig or requestBatch, so changing it has no effect on the calls
     * made here.
     */
    private var timeoutMillis: Long = 500L

    override fun requestConfig(websiteId: Page, sdkVersion: String): BaseResponse<String?>? {
        val uriBuilder = Uri.Builder()
        uriBuilder.scheme("https")
        uriBuilder.encodedAuthority(ServerConfig.getTagDomain())
        uriBuilder.encodedPath("config/" + websiteId.value)
        val uri = uriBuilder.build()
        Logger.info("Sending verification request to the back-end.\n$uri")
        // The sdkVersion is handed to fetchConfig with the URL; the config path itself carries
        // only the website value, e.g. "config/123".
        return httpClient.fetchConfig(URL(uri.toString()), sdkVersion)
    }

    override fun requestBatch(events: List<Event>): BaseResponse<List<String>?>? {
        val data = JsonSerializer.toJsonArrayString(events)
        val url = URL(ServerConfig.getEventCollectorUrl() + "v2/track")
        val logString = StringBuilder().apply {
            append("Sending ")
            append(events.size)
            append(" events to back-end\n")
            append(url)
            append("\n\n")
            // The payload is parsed again only for pretty-printing with an indent of 2, so
            // malformed JSON from the serializer would throw here before sending.
            append(JSONArray(data).toString(2))
        }
        Logger.info(logString.toString())
        val result = httpClient.execute(url, data)
        val code = result?.code
        return if (code != null) {
            // On success, the sequence ids of the sent events are returned
            val response = if (code == HttpURLConnection.HTTP_OK) {
                // Ids are taken from the local events, not the server body, in the same order; an
                // event without a "sequenceid" attribute yields "" in its slot.
                events.map { it.properties?.get("sequenceid") ?: "" }.toMutableList()
            } else null
            BaseResponse(code = code, response = response)
        } else {
            // A null result, or one without a code, becomes null rather than a BaseResponse, so
            // callers must treat null as "no answer".
            null
        }
    }
}
