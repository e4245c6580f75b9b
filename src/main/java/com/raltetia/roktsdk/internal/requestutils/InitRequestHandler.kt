package com.raltetia.roktsdk.internal.requestutils

import android.content.Context
import com.raltetia.roktsdk.internal.api.RoktAPI
import com.raltetia.roktsdk.internal.util.FontManager
import com.raltetia.roktsdk.internal.util.Logger
import com.raltetia.roktsdk.internal.util.PreferenceUtil

/**
 * Initialises the SDK through the API.
 */
internal class InitRequestHandler(
    private val api: RoktAPI,
    private val schedulers: SchedulerProvider,
    private val preference: PreferenceUtil,
    private val logger: Logger,
    private val context: Context,
    private val diagnosticsRequestHandler: DiagnosticsRequestHandler,
    private val fontManager: FontManager,
    private val initStatus: InitStatus
)
