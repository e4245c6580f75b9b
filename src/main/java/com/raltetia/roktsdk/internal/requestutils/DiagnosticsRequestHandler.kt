package com.raltetia.roktsdk.internal.requestutils

import com.raltetia.roktsdk.internal.api.RoktAPI
import com.raltetia.roktsdk.internal.util.Logger

/**
 * Sends the SDK's diagnostics through the API.
 */
internal class DiagnosticsRequestHandler(
    private val api: RoktAPI,
    private val schedulers: SchedulerProvider,
    private val requestTimeoutMillis: Long,
    private val logger: Logger,
    private val sessionHandler: SessionHandler
)
