package com.raltetia.roktsdk.internal.util

import android.content.Context

/**
 * The SDK's stored preferences.
 */
internal class PreferenceUtil(private val context: Context)
