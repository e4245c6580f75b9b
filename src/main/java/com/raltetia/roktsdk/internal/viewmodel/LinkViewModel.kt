package com.raltetia.roktsdk.internal.viewmodel

import com.raltetia.roktsdk.internal.requestutils.DiagnosticsRequestHandler
import com.raltetia.roktsdk.internal.util.NavigationManager

/**
 * The state behind a link a placement opens.
 */
internal class LinkViewModel(
    private val navigationManager: NavigationManager,
    private val diagnosticsRequestHandler: DiagnosticsRequestHandler,
    private val sessionId: String
)
