package com.raltetia.roktsdk.internal.dagger.singleton

import android.app.Application
import com.raltetia.roktsdk.Rokt

/**
 * The host app's identity, sent in the headers of every request.
 */
internal data class RoktAppConfig(
    val application: Application,
    val clientPackageName: String,
    val appVersion: String,
    val roktTagId: String,
    val frameworkType: Rokt.SdkFrameworkType
)
