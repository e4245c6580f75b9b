/*
 * Sends attestation and authentication requests to a remote service, each as a single job. Every
 * public method builds job options that launch on the shared coroutine scope, require connectivity
 * with timeoutMillis and allow no retries. Each job runs one network call inside its executable
 * and wraps the response in a result type. Any failure is rethrown to the caller through
 * getOrThrow. The two POST calls also send the site id and SDK version as headers.
 */
package com.aldabex.mobile.auth

import com.aldabex.mobile.common.FTRUtils
import com.aldabex.mobile.common.ftrjobmanager.FTRJobOptions
import com.aldabex.mobile.common.ftrjobmanager.asyncJob
import com.aldabex.mobile.common.ftrjobmanager.setRequireConnectivity
import com.aldabex.mobile.common.network.HttpHeaders
import com.aldabex.mobile.common.network.NetworkHelper
import com.aldabex.mobile.common.suspendedNetworkGetRequest
import com.aldabex.mobile.common.suspendedNetworkPostRequest
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray
import org.json.JSONObject
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit

/**
 * Holds one network helper and one coroutine scope, which every job it creates shares.
 */
class AttestationManager(
    private val networkHelper: NetworkHelper,
    private val coroutineScope: CoroutineScope
) {

    /**
     * Use the [networkHelper] to submit an attestation request given a certificate request and a certificate
     * chain.
     */
    suspend fun submitAttestation(
        mobileUID: String, siteId: String,
        certReq: CertificateRequest, certChain: CertificateChain?
    ) = asyncJob(
        FTRJobOptions.Builder<AttestResult>()
            .setTag("dispatchAttestation")
            .launchOn(coroutineScope)
            .setRequireConnectivity(timeoutMillis)
            .setRetryCount(0)
            .setSuspendedExecutable {
                // Top-level request body: the two identifiers plus a nested data object built
                // below.
                val args = JSONObject()
                args.put("mobileUID", mobileUID)
                args.put("siteId", siteId)

                val data = JSONObject()
                data.put("certReq", certReq.encoded)

                val certificateChain = JSONArray()
                // A null chain, a null certificate list or null entries give a shorter or empty
                // array, and the key is still sent; for example, a chain of [a, null] yields [a].
                certChain?.certificates?.filterNotNull()?.forEach { certificateChain.put(it) }
                data.put("certificateChain", certificateChain)
                args.put("data", data)

                // The POST response is passed directly into AttestResult.
                AttestResult(
                    networkHelper.suspendedNetworkPostRequest(
                        "https://cdn.sdk-vendor.example/attest/android",
                        args,
                        HttpHeaders(
                            mapOf(
                                "x-aldabex-siteid" to siteId,
                                "x-aldabex-nativeapp" to FTRUtils.sdkVersion
                            )
                        )
                    )
                )
            }
            .build()
    ).getOrThrow()

    /**
     * Request an attestation challenge for the given user and serial number.
     */
    suspend fun getAttestationChallenge(userId: String, serialNumber: String) = asyncJob(
        FTRJobOptions.Builder<AttestationChallenge>()
            .setTag("getAttestationChallenge")
            .setRequireConnectivity(timeoutMillis)
            .setRetryCount(0)
            .setSuspendedExecutable {
                // Unlike the POST calls, this GET sends no custom headers; the user id and serial
                // number go in the parameter map under the keys u and sn.
                AttestationChallenge(
                    networkHelper.suspendedNetworkGetRequest(
                        "https://cdn.sdk-vendor.example/attest",
                        mapOf("u" to userId, "sn" to serialNumber)
                    )
                )
            }
            .launchOn(coroutineScope)
            .build()
    ).getOrThrow()

    /**
     * Request an auth token by sending the given certificate in PEM format.
     */
    suspend fun getAuthToken(mobileUID: String, siteId: String, key: X509Certificate) = asyncJob(
        FTRJobOptions.Builder<AuthResponse>()
            .setTag("getAuthToken")
            .setRequireConnectivity(timeoutMillis)
            .setRetryCount(0)
            .setSuspendedExecutable {
                val argument = JSONObject().apply {
                    put("mobileUID", mobileUID)
                    // The certificate is sent as PEM text from toPem, which Base64-encodes its
                    // encoded bytes between BEGIN and END markers.
                    put("cert", key.toPem())
                }
                AuthResponse(
                    networkHelper.suspendedNetworkPostRequest(
                        "https://cdn.sdk-vendor.example/auth",
                        argument,
                        HttpHeaders(
                            mapOf(
                                "x-aldabex-siteid" to siteId,
                                "x-aldabex-nativeapp" to FTRUtils.sdkVersion
                            )
                        )
                    )
                )
            }
            .launchOn(coroutineScope)
            .build()
    ).getOrThrow()

    companion object {
        // Five seconds, that is 5000 ms, passed to setRequireConnectivity by every job here.
        internal val timeoutMillis = TimeUnit.SECONDS.toMillis(5)
    }
}
