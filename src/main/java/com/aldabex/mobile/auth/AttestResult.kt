package com.aldabex.mobile.auth

import com.aldabex.mobile.common.network.NetworkResult
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import org.json.JSONObject

/**
 * The server's answer to an attestation: {"certificate": PEM, "authToken": "..."}, the certificate
 * it signed from the request; the token is empty when the server sends none.
 */
class AttestResult(result: NetworkResult) {
    val certificate: X509Certificate
    val authToken: String

    init {
        val json = runCatching {
            check(result.isSuccessful)
            JSONObject(result.responseString)
        }.getOrNull()
        certificate = runCatching {
            CertificateFactory.getInstance("X.509")
                .generateCertificate(json!!.getString("certificate").byteInputStream()) as X509Certificate
        }.getOrElse {
            throw UnableToSignCertificateRequest(
                "Attestation refused: ${result.statusCode} ${result.responseString}"
            )
        }
        authToken = json!!.optString("authToken")
    }
}
