package com.raltetia.roktsdk.internal.util

import com.raltetia.roktsdk.internal.requestutils.DiagnosticsRequestHandler

/**
 * Reports a placement view's errors for its session.
 */
internal class ViewErrorHandler(
    private val diagnosticsRequestHandler: DiagnosticsRequestHandler,
    private val sessionId: String
)
