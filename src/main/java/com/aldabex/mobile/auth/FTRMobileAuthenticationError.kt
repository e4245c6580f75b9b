package com.aldabex.mobile.auth

/**
 * Represents an error that occurred during the mobile authentication process.
 *
 * This sealed class provides specific error types for different authentication issues,
 * such as when attestation is disabled or when a challenge cannot be retrieved.
 *
 * @param message A descriptive message for the error.
 */
sealed class FTRMobileAuthenticationError(override val message: String) :
    Throwable(message) {

    /**
     * Error indicating that attestation is disabled.
     */
    object AttestationDisabled :
        FTRMobileAuthenticationError("Authentication disabled")

}
