/*
 * Enum with two values marking whether the app runs in the foreground or background.
 */
package com.aldabex.mobile.common

internal enum class ForegroundState {
    ON_FOREGROUND,
    ON_BACKGROUND
}
