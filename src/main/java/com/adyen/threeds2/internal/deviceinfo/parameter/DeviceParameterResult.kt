/*
 * Sealed hierarchy, so callers branch on Success, holding either a string or a double, or on
 * Failure, which carries one of two reasons: null or blank, or missing permission.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter

/**
 * A device attribute's value, or why there is none.
 */
sealed class DeviceParameterResult {
    sealed class Success : DeviceParameterResult() {
        data class StringValue(val value: String) : Success()
        data class DoubleValue(val value: Double) : Success()
    }

    data class Failure(val reason: Reason) : DeviceParameterResult() {
        enum class Reason {
            NULL_OR_BLANK,
            MISSING_PERMISSION
        }
    }
}
