package com.aldabex.mobile.auth

import com.aldabex.mobile.auth.keystores.FTRKeyStore
import com.aldabex.mobile.common.SDKLogger
import com.aldabex.mobile.common.ftrjobmanager.Dependable
import java.security.cert.X509Certificate

/**
 * A dependency that checks for authentication and performs it if needed.
 *
 * This class is designed to be used in conjunction with the Job Dependencies mechanism. By adding
 * this dependency to a job, you ensure that the authentication logic is executed only when
 * necessary (e.g., when the user is not authenticated or when a valid certificate has not been
 * stored yet) before the job itself is run.
 *
 * @param authenticator The authenticator responsible for handling the authentication process.
 * @param authParams The parameters required for authentication.
 * @param keyStore The keystore for storing authentication-related keys and certificates.
 *
 * @see MobileAuthenticator
 */
internal class FTRAuthenticationDependency(
    private val authenticator: MobileAuthenticator,
    private val authParams: AuthenticationParams,
    private val keyStore: FTRKeyStore,
) : Dependable {

    /**
     * The unique identifier for this dependency.
     */
    override val identifier = IDENTIFIER


    /**
     * Performs authentication first if the certificate or the auth token is missing or invalid.
     *
     * @return always `true`; failures are only logged.
     */
    override suspend fun isSatisfied(options: Map<String, Any?>): Boolean {
        // Every path returns true, so a job depending on this is never blocked; authentication is
        // attempted only as a side effect.
        try {
            if (!authenticator.isAttestationEnabled) {
                return true
            }
            if (!authenticator.isOSSupported) {
                return true
            }
            // Without both identifiers authentication cannot run, so the dependency is treated as
            // met.
            if (authParams.userId.isEmpty() || authParams.siteId.isEmpty()) {
                return true
            }
            val certificate = keyStore.getCertificate()
            val validCertificate = certificate != null && certificate.isValid()
            // When auth tokens are disabled a token is not required, so only the certificate
            // decides whether to authenticate.
            val hasValidToken =
                !authenticator.isAuthTokenEnabled || authenticator.authToken.value.isNullOrEmpty().not()

            // check if certificate and auth token are resident and valid - in such case no
            // authentication is required.
            // Otherwise perform authentication.
            if (validCertificate && hasValidToken) {
                return true
            }
            val authenticateResult: Result<X509Certificate> =
                authenticator.authenticate(authParams)
            // Failures are logged and not rethrown; the log call passes shouldSendAuthErrors to
            // say whether the error should also be reported.
            authenticateResult.onFailure {
                SDKLogger.e(
                    TAG,
                    "Authentication failure: ${it.message}",
                    it,
                    authenticator.shouldSendAuthErrors
                )
            }

            // A successful result can still hold an expired or otherwise invalid certificate,
            // which is only logged here.
            authenticateResult.onSuccess { x509Certificate ->
                if (x509Certificate.isValid().not()) {
                    SDKLogger.e(
                        TAG,
                        "Authentication failure because server returned certificate which is invalid, certificate: ${x509Certificate.toPem()}",
                        null,
                        authenticator.shouldSendAuthErrors
                    )
                }
            }
        } catch (e: Throwable) {
            // Any exception, including from authentication, is swallowed so the dependent job
            // still runs.
            return true
        }
        return true
    }

    companion object {
        /**
         * The unique identifier for the authentication dependency.
         */
        const val IDENTIFIER = "authentication_dependency"
        private const val TAG = "FTRMobileAuthenticator"

    }
}
