package com.raltetia.roktsdk.internal.util

import android.content.Context
import com.raltetia.roktsdk.internal.api.RoktAPI
import com.raltetia.roktsdk.internal.requestutils.DiagnosticsRequestHandler
import com.raltetia.roktsdk.internal.requestutils.InitStatus
import com.raltetia.roktsdk.internal.requestutils.SchedulerProvider

/**
 * Fetches and keeps the fonts the placements use.
 */
internal class FontManager(
    private val api: RoktAPI,
    private val diagnosticsRequestHandler: DiagnosticsRequestHandler,
    private val schedulerProvider: SchedulerProvider,
    private val context: Context,
    private val assetUtil: AssetUtil,
    private val preferenceUtil: PreferenceUtil,
    private val timeProvider: TimeProvider,
    private val logger: Logger,
    private val initStatus: InitStatus
)
