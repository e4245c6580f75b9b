package com.raltetia.roktsdk.internal.requestutils

import android.content.Context
import com.raltetia.roktsdk.internal.api.RoktAPI
import com.raltetia.roktsdk.internal.util.Logger
import com.raltetia.roktsdk.internal.util.PreferenceUtil
import com.raltetia.roktsdk.internal.widget.ApplicationStateRepository

/**
 * Runs a placement request through the API.
 */
internal class ExecuteRequestHandler(
    private val api: RoktAPI,
    private val schedulers: SchedulerProvider,
    private val initStatus: InitStatus,
    private val applicationStateRepository: ApplicationStateRepository,
    private val logger: Logger,
    private val context: Context,
    private val preferenceUtil: PreferenceUtil,
    private val diagnosticsHandler: DiagnosticsRequestHandler,
    private val eventRequestHandler: EventRequestHandler,
    private val sessionHandler: SessionHandler
)
