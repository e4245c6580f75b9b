package com.aldabex.mobile.auth

import com.aldabex.mobile.common.network.NetworkResult
import org.json.JSONObject

/**
 * The server's answer to an auth token request: {"authToken": "..."}.
 */
class AuthResponse(result: NetworkResult) {
    val authToken: String = runCatching {
        check(result.isSuccessful)
        JSONObject(result.responseString).getString("authToken")
    }.getOrElse { throw UnableToRetrieveAuthToken("${result.statusCode} ${result.responseString}") }
}
