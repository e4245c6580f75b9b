package com.aldabex.mobile.auth

/**
 * Error raised when the Android version is too old for key attestation.
 */
object UnsupportedOsError : FTRMobileAuthenticationError("Unsupported OS version")
