/*
 * Answers a yes-or-no permission query; Location treats false as the permission being absent.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter

interface PermissionChecker {
    fun checkPermission(permission: String): Boolean
}
