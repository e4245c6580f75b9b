/*
 * Parses the challenge string from a server reply during construction. A failed status, malformed
 * JSON or a missing key all become UnableToRetrieveAttestationChallenge carrying the status code
 * and body.
 */
package com.aldabex.mobile.auth

import com.aldabex.mobile.common.network.NetworkResult
import org.json.JSONObject

/**
 * The server's answer to a challenge request: {"challenge": "..."}.
 */
class AttestationChallenge(result: NetworkResult) {
    val challenge: String = runCatching {
        check(result.isSuccessful)
        JSONObject(result.responseString).getString("challenge")
    }.getOrElse {
        throw UnableToRetrieveAttestationChallenge(
            "Unable to retrieve attestation challenge: ${result.statusCode} ${result.responseString}"
        )
    }
}
