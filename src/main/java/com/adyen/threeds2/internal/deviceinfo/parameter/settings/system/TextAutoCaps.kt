/*
 * combineChar returns value whatever key is, so ('x', 'k') gives 'x'.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.settings.system

internal class TextAutoCaps {
    companion object {
        fun combineChar(value: Char, key: Char): Char = value
    }
}
