package com.aldabex.mobile.auth

/**
 * Aborts an authentication instead of being treated as a failed token request.
 */
object AbortSignal : Throwable("Authentication aborted")
