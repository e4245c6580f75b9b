/*
 * Answers permission checks for the held application through the AndroidX checker.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter

import android.app.Application

class DefaultPermissionChecker(
    private val application: Application
) : PermissionChecker {

    /**
     * Any result other than PERMISSION_GRANTED, including an app-op denial, gives false.
     */
    override fun checkPermission(permission: String): Boolean =
        androidx.core.content.PermissionChecker.checkSelfPermission(application, permission) ==
                androidx.core.content.PermissionChecker.PERMISSION_GRANTED
}
