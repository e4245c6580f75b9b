/*
 * An authentication error that keeps the caller's message unchanged, with no added prefix.
 */
package com.aldabex.mobile.auth

data class UnableToRetrieveAttestationChallenge(override val message: String) :
    FTRMobileAuthenticationError(message)
