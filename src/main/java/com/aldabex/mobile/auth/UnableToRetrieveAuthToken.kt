package com.aldabex.mobile.auth

/**
 * Error raised when the auth token cannot be retrieved.
 *
 * @property errorMessage The error message
 */
data class UnableToRetrieveAuthToken(val errorMessage: String) :
    FTRMobileAuthenticationError("Unable to retrieve auth token: $errorMessage")
