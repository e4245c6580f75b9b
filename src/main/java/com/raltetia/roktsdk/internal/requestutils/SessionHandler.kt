package com.raltetia.roktsdk.internal.requestutils

import com.raltetia.roktsdk.internal.util.PreferenceUtil
import com.raltetia.roktsdk.internal.util.TimeProvider

/**
 * Keeps the SDK's session.
 */
internal class SessionHandler(
    private val preferenceUtil: PreferenceUtil,
    private val timeProvider: TimeProvider
)
