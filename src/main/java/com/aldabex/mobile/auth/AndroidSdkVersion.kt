/*
 * sdkInt reports the running device's API level, for example 33 on Android 13.
 */
package com.aldabex.mobile.auth

import android.os.Build

internal object AndroidSdkVersion {
    fun sdkInt(): Int = Build.VERSION.SDK_INT
}
