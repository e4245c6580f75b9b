package com.raltetia.roktsdk.internal.util

import android.content.Context

/**
 * Reaches the SDK's stored assets.
 */
internal class AssetUtil(private val context: Context)
