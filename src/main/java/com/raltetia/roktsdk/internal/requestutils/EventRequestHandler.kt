package com.raltetia.roktsdk.internal.requestutils

import com.raltetia.roktsdk.internal.api.RoktAPI
import com.raltetia.roktsdk.internal.util.Logger

/**
 * Sends placement events through the API.
 */
internal class EventRequestHandler(
    private val api: RoktAPI,
    private val schedulers: SchedulerProvider,
    private val requestTimeoutMillis: Long,
    private val logger: Logger,
    private val diagnosticsHandler: DiagnosticsRequestHandler,
    private val sessionHandler: SessionHandler
)
