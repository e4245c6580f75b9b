/*
 * Obtains an attested client certificate: it reuses a stored certificate that is still valid, or
 * else creates a key pair bound to a server challenge, submits a certificate request and stores
 * the issued certificate. When enabled, it also fetches an auth token. All authenticate calls run
 * in one serial scope, so a call made while another is running awaits the same Deferred kept in
 * job. Each attempt is limited by challengeTTLMillis and repeated only after a timeout, up to
 * timeoutRetryCount attempts. Every failed attempt cleans up the key store, and launchAuthenticate
 * hands the outcome to callbacks instead of suspending.
 */
package com.aldabex.mobile.auth

import android.content.Context
import android.os.Build
import com.aldabex.mobile.auth.keystores.FTRKeyStore
import com.aldabex.mobile.common.MutableListenable
import com.aldabex.mobile.common.SDKLogger
import com.aldabex.mobile.common.backgroundCoroutineScope
import com.aldabex.mobile.common.network.HttpRestfulClient
import com.aldabex.mobile.common.network.MTLSConfigurator
import com.aldabex.mobile.common.network.NetworkConfiguration
import com.aldabex.mobile.common.network.NetworkHelper
import com.aldabex.mobile.common.serialScope
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class FTRMobileAuthenticator(
    private val authenticatorSerialScope: CoroutineScope,
    internal val authServerClient: AttestationManager,
    internal val keysStore: FTRKeyStore,
) : MobileAuthenticator {

    /**
     * Builds the mutual-TLS network stack from the client certificate bytes and delegates to the
     * NetworkHelper constructor.
     */
    @Suppress("unused")
    constructor(
        context: Context,
        networkConfiguration: NetworkConfiguration,
        clientCertificate: ByteArray
    ) : this(
        context,
        NetworkHelper(
            networkConfiguration,
            HttpRestfulClient(
                MtlsConnectionFactory(MTLSConfigurator(clientCertificate))
            )
        )
    )

    /**
     * The same coroutineScope is given to AttestationManager and becomes the serial scope that
     * authenticate runs in.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    constructor(
        context: Context,
        networkHelper: NetworkHelper,
        coroutineScope: CoroutineScope = serialScope("FTRMobileAuthenticator")
    ) : this(
        coroutineScope,
        AttestationManager(networkHelper, coroutineScope),
        FTRKeyStore.getInstance(context)
    )

    /**
     * Starts as null and is set only after a token is fetched or an attestation succeeds while
     * isAuthTokenEnabled is true.
     */
    override val authToken = MutableListenable<String>(null)
    override var isAttestationEnabled = false
    override var isAuthTokenEnabled = false
    /**
     * Holds the latest authentication; authenticate replaces it once it has completed.
     */
    internal var job: Deferred<Result<X509Certificate>>? = null
    override var shouldSendAuthErrors = false
    /**
     * True from API level 23 (M) upward; it can only be set inside this class.
     */
    override var isOSSupported = AndroidSdkVersion.sdkInt() >= Build.VERSION_CODES.M
        private set
    /**
     * Time limit for one attempt, 5 minutes, which is 300000 ms.
     */
    var challengeTTLMillis = TimeUnit.MINUTES.toMillis(5)
    /**
     * Total number of attempts, not extra retries: with 2, at most two timed attempts run.
     */
    var timeoutRetryCount = 2

    override suspend fun authenticate(params: AuthenticationParams): Result<X509Certificate> =
        withContext(authenticatorSerialScope.coroutineContext) {
            // An authentication that is still running is shared instead of starting another one.
            job?.let {
                if (!it.isCompleted) return@withContext it.await()
            }
            // A completed job is not reused, so each finished result is followed by a fresh
            // authentication.
            job = async { authenticateWithRetries(params) }
            job!!.await()
        }

    private suspend fun authenticateWithRetries(params: AuthenticationParams): Result<X509Certificate> {
        var retryCounter = 0
        var result: Result<X509Certificate>? = null
        // retryCounter is post-incremented, so with timeoutRetryCount 2 the checks see 0 and 1 and
        // the body sees 1 and 2; any non-null result ends the loop early.
        while (retryCounter++ < timeoutRetryCount && result == null) {
            result = try {
                withTimeout(challengeTTLMillis) {
                    // These errors reach the generic catch, which cleans up and fails without a
                    // retry.
                    if (!isAttestationEnabled)
                        throw FTRMobileAuthenticationError.AttestationDisabled
                    if (!isOSSupported)
                        throw UnsupportedOsError
                    // A stored certificate is reused only if isValid() passes; otherwise the
                    // attestation path runs.
                    keysStore.getCertificate()?.takeIf { it.isValid() }?.let { certificate ->
                        if (!isAuthTokenEnabled || !authToken.value.isNullOrEmpty())
                            return@withTimeout Result.success(certificate)
                        runCatching {
                            authServerClient.getAuthToken(
                                params.userId,
                                params.siteId,
                                certificate
                            )
                        }
                            .onFailure { error ->
                                if (error == AbortSignal) throw error
                                // Token errors other than AbortSignal are logged and do not fail
                                // authentication; the certificate is still returned. AbortSignal
                                // is rethrown and ends in failure.
                                SDKLogger.e(
                                    "FTRMobileAuthenticator",
                                    error.message,
                                    error,
                                    true
                                )
                                return@withTimeout Result.success(certificate)
                            }
                            .onSuccess { if (it != null) authToken.value = it.authToken }
                        return@withTimeout Result.success(certificate)
                    } ?: run {
                        // An empty challenge counts as no challenge and throws
                        // UnableToRetrieveAttestationChallenge.
                        authServerClient.getAttestationChallenge(params.userId, params.siteId)
                            .takeIf { it.challenge.isNotEmpty() }
                            ?.let { attestationChallenge ->
                                val keyPair = keysStore.createKeyPair(
                                    attestationChallenge.challenge.toByteArray()
                                )
                                // The chain is read after createKeyPair so that it belongs to the
                                // newly created key and carries its challenge.
                                val certificateChain = keysStore.getCertificateChain()
                                val attestationRequest = CertificateRequestBuilder()
                                    .version(3)
                                    .subject(
                                        CertificateSubjectBuilder()
                                            .commonName(params.commonName)
                                            .userId(params.userId)
                                            .countryName(params.countryName)
                                            .email(params.email)
                                            .stateOrProvince(params.stateOrProvince)
                                            .localityName(params.localityName)
                                            .locality(params.localityName)
                                            .organizationUnitName(params.organizationUnitName)
                                    )
                                    .keyPair(keyPair)
                                    .extensions(
                                        listOf(
                                            SubjectKeyIdentifierExtension(),
                                            KeyUsageExtension(),
                                            BasicConstraintsExtension()
                                        )
                                    )
                                    .build()
                                val attestResult = authServerClient.submitAttestation(
                                    params.userId,
                                    params.siteId,
                                    attestationRequest,
                                    certificateChain
                                )
                                // Storing the certificate before returning lets later calls take
                                // the reuse branch.
                                keysStore.storeCertificate(attestResult.certificate)
                                if (isAuthTokenEnabled)
                                    authToken.value = attestResult.authToken
                                return@withTimeout Result.success(attestResult.certificate)
                            }
                            ?: throw UnableToRetrieveAttestationChallenge("Unable to retrieve attestation challenge")
                    }
                }
            } catch (error: TimeoutCancellationException) {
                // A timeout returns null, which starts another attempt, unless this was the last
                // attempt.
                keysStore.cleanup()
                if (retryCounter >= timeoutRetryCount)
                    Result.failure(error)
                else
                    null
            } catch (error: Throwable) {
                // Any other error ends the loop at once, with no retry.
                keysStore.cleanup()
                Result.failure(error)
            }
        }
        // Reached only if no attempt ran, for example when timeoutRetryCount is 0 or less.
        return result ?: Result.failure(Throwable("Authentication failed"))
    }

    override fun launchAuthenticate(
        params: AuthenticationParams,
        onSuccess: (X509Certificate) -> Unit,
        onFailure: (Throwable) -> Unit,
        `finally`: () -> Unit
    ) {
        // The authentication runs in backgroundCoroutineScope, and finally is called after
        // whichever of onSuccess or onFailure fold invoked.
        backgroundCoroutineScope.launch {
            authenticate(params).fold(onSuccess, onFailure)
            `finally`()
        }
    }

    companion object
}
