/*
 * Declares the authentication contract: a suspending or callback-based way to get an X509
 * certificate, a listenable auth token, and read-only flags for attestation, token use, error
 * reporting and OS support.
 */
package com.aldabex.mobile.auth

import com.aldabex.mobile.common.Listenable
import java.security.cert.X509Certificate

interface MobileAuthenticator {
    suspend fun authenticate(
        params: AuthenticationParams
    ): Result<X509Certificate>
    fun launchAuthenticate(
        params: AuthenticationParams,
        onSuccess: (X509Certificate) -> Unit,
        onFailure: (Throwable) -> Unit,
        `finally`: () -> Unit,
    )
    val authToken: Listenable<String>
    val shouldSendAuthErrors: Boolean
    val isAttestationEnabled: Boolean
    val isAuthTokenEnabled: Boolean
    val isOSSupported: Boolean
}
