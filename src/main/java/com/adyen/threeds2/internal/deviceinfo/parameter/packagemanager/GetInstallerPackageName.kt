/*
 * decodeValue returns code widened to Long, so 7 gives 7L, whatever the other arguments.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.packagemanager

internal object GetInstallerPackageName {
    fun decodeValue(code: Int, index: Int, key: Long, seed: Char): Long = code.toLong()
}
