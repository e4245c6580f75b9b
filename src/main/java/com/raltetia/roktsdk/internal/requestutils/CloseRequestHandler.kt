package com.raltetia.roktsdk.internal.requestutils

import android.content.Context
import com.raltetia.roktsdk.internal.util.Logger
import com.raltetia.roktsdk.internal.widget.ApplicationStateRepository

/**
 * Closes the SDK's placements.
 */
internal class CloseRequestHandler(
    private val initStatus: InitStatus,
    private val applicationStateRepository: ApplicationStateRepository,
    private val logger: Logger,
    private val context: Context
)
