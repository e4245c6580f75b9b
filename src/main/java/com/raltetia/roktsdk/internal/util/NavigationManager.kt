package com.raltetia.roktsdk.internal.util

import android.app.Activity

/**
 * Navigates from a placement's activity.
 */
internal class NavigationManager(
    private val activity: Activity,
    private val logger: Logger,
    private val executeId: String
)
